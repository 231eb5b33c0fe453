/*
 * Shows a countdown as hour, minute and second TextViews in a horizontal row, colored and sized
 * from the CountDownTimerTextView attributes. The caller stores a duration with setDownTime, then
 * startDownTimer builds a fresh CountDownTimer that ticks once per second. Each tick reformats the
 * remaining time into the labels, and the finish event is forwarded to the listener. The labels
 * are created in init before any tick arrives, and a running timer is cancelled whenever a new one
 * is built or the host Activity is destroyed.
 */
package com.milavel.sd.gxyy.yyyw.view.countdown

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.milavel.sd.gxyy.yyyw.R

class CountDownTimerTextView(
        val mContext: Context?, attrs: AttributeSet?,
        defStyle: Int
) : LinearLayout(mContext, attrs, defStyle) {
    private var mHourTextView: TextView? = null
    private var mMinTextView: TextView? = null
    private var mSecondTextView: TextView? = null
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Holds seconds despite the name, because createCountDownTimer multiplies it by 1000; zero or
     * a negative value makes startDownTimer do nothing.
     */
    private var mMillis: Long = 0
    private var textColor = Color.parseColor("#EF2547")
    /**
     * Twelve sp is converted to pixels with the screen density, so createLabel applies it with
     * COMPLEX_UNIT_PX.
     */
    private var textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    private var onCountDownTimerListener: OnCountDownTimerListener? = null

    init {
        init(attrs)
    }

    // The two-argument constructor applies the attributes once more after the primary constructor
    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null) : this(context, attrs, 0) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        setOrientation(LinearLayout.HORIZONTAL)
        setGravity(Gravity.CENTER)
        if (attrs != null) {
            val typedArray: TypedArray =
                    getContext().obtainStyledAttributes(attrs, R.styleable.CountDownTimerTextView)
            // Attributes missing from the XML keep the defaults from the field initializers.
            textColor = typedArray.getColor(R.styleable.CountDownTimerTextView_textColor, textColor)
            textSize =
                    typedArray.getDimension(R.styleable.CountDownTimerTextView_textSize, textSize)
            typedArray.recycle()
        }
        createView()
        addLabelView()
    }

    private fun createView() {
        mHourTextView = createLabel()
        mMinTextView = createLabel()
        mSecondTextView = createLabel()
    }

    private fun addLabelView() {
        // Clearing first matters because the two-argument constructor runs init twice; without it
        // the row would hold six labels.
        removeAllViews()
        addView(mHourTextView)
        addView(mMinTextView)
        addView(mSecondTextView)
    }

    private fun createLabel(): TextView {
        // Needs a non-null mContext, since the !! throws otherwise.
        val labelView = TextView(mContext!!)
        labelView.setTextColor(textColor)
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        labelView.text = "00"
        return labelView
    }

    private fun createCountDownTimer() {
        // Cancelling the previous timer stops two timers from writing to the same labels when
        // startDownTimer is called again.
        if (mCountDownTimer != null) {
            mCountDownTimer!!.cancel()
        }
        mCountDownTimer = object : CountDownTimer(mMillis * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                setSecond(millisUntilFinished)
            }

            override fun onFinish() {
                onCountDownTimerListener?.onFinish()
            }
        }
    }

    private fun setSecond(millisUntilFinished: Long) {
        // Ticks can still arrive after the hosting Activity is destroyed; the timer is then
        // cancelled and the labels are left unchanged.
        if (getContext() is Activity) {
            if ((getContext() as Activity).isDestroyed) {
                cancelDownTimer()
                return
            }
        }
        // Example: 3 725 000 ms left gives leftTime 3725, so second 5, min 2 and hour 1, padded to
        // 01, 02 and 05. Hours wrap at 24, so 90 000 seconds shows hour 01.
        val leftTime = millisUntilFinished / 1000
        val second = (leftTime % 60).toString()
        val min = (leftTime / 60 % 60).toString()
        var hour = (leftTime / 60 / 60 % 24).toString()
        hour = if (hour.length == 1) "0$hour" else hour
        val min1 = if (min.length == 1) "0$min" else min
        val second1 = if (second.length == 1) "0$second" else second
        // With no hours left, the hour label is hidden instead of showing a zero hour.
        if (hour.toInt() == 0) {
            mHourTextView!!.visibility = View.GONE
        } else {
            mHourTextView!!.visibility = View.VISIBLE
            mHourTextView!!.text = java.lang.String.format("%s小时", hour)
        }
        mMinTextView!!.text = java.lang.String.format("%s分", min1)
        mSecondTextView!!.text = java.lang.String.format("%s秒", second1)
        Log.i("CountDownTimerTextView$context", "$hour : $min1 : $second1")
    }

    fun setDownTimerListener(onCountDownTimerListener: OnCountDownTimerListener?) {
        this.onCountDownTimerListener = onCountDownTimerListener
    }

    /**
     * 设置倒计时时间
     *
     * @param millis long
     * @return CountDownTimerTextView
     */
    fun setDownTime(millis: Long): CountDownTimerTextView {
        // Returns this so calls can chain, as in setDownTime(60).startDownTimer().
        mMillis = millis
        return this
    }

    /**
     * 开始倒计时
     */
    fun startDownTimer() {
        if (mMillis <= 0) {
            return
        }
        createCountDownTimer()
        mCountDownTimer!!.start()
    }

    /**
     * 取消倒计时
     */
    fun cancelDownTimer() {
        if (mCountDownTimer != null) mCountDownTimer!!.cancel()
    }
}
