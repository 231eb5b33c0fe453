/*
 * Shows a countdown as three two-digit fields separated by colon labels. The fields are
 * GradientTextView instances built from string colors, text size and corner radius read from the
 * CountDownTimerView attributes. The flow matches CountDownTimerTextView: setDownTime stores the
 * duration, and startDownTimer replaces any running timer with a one-second CountDownTimer. Ticks
 * write hh, mm and ss into the fields, and the finish event goes to the listener. Here the hour
 * field stays visible at 00, and setDownTime does not return the view.
 */
package com.milavel.sd.gxyy.yyyw.view.countdown

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.milavel.sd.gxyy.yyyw.R

class CountDownTimerView(
        val mContext: Context?, attrs: AttributeSet?,
        defStyle: Int
) :
        LinearLayout(mContext, attrs, defStyle) {
    private var mHourTextView: TextView? = null
    private var mMinTextView: TextView? = null
    private var mSecondTextView: TextView? = null
    private var mCountDownTimer: CountDownTimer? = null
    private var mMillis: Long = 0
    /**
     * Colors are stored as hex digits without the leading #. The eight-digit default reads as
     * AARRGGBB with zero alpha once a # is prefixed.
     */
    private var backgroundColor: String? = "00000000"
    private var strokeColor: String? = "000000"
    private var textColor: String? = "000000"
    private var colonColor: String? = "000000"
    /**
     * Used as pixels: getDimension converts the attribute and toInt drops the fraction, and the
     * default 14 is also treated as pixels.
     */
    private var textSize = 14
    private var cornerRadius = 0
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
                    getContext().obtainStyledAttributes(attrs, R.styleable.CountDownTimerView)
            // getString returns null for an absent attribute, so the elvis keeps the default. A
            // value that is not valid hex makes Color.parseColor throw when a colon is built.
            backgroundColor =
                    typedArray.getString(R.styleable.CountDownTimerView_backgroundColor) ?: backgroundColor
            strokeColor = typedArray.getString(R.styleable.CountDownTimerView_strokeColor) ?: strokeColor
            textColor = typedArray.getString(R.styleable.CountDownTimerView_textColor) ?: textColor
            colonColor =
                    typedArray.getString(R.styleable.CountDownTimerView_colonColor) ?: colonColor
            textSize =
                    typedArray.getDimension(R.styleable.CountDownTimerView_textSize, 14f).toInt()
            cornerRadius =
                    typedArray.getDimension(R.styleable.CountDownTimerView_cornerRadius, 0f).toInt()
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
        // Clearing first means the second init pass replaces the five children rather than adding
        // five more.
        removeAllViews()
        addView(mHourTextView)
        // Each separator is a new plain TextView that no field holds, so it keeps its initial
        // style and text.
        addView(createColon())
        addView(mMinTextView)
        addView(createColon())
        addView(mSecondTextView)
    }

    private fun createColon(): TextView {
        val colonView = TextView(mContext)
        colonView.setTextColor(Color.parseColor("#$colonColor"))
        colonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        colonView.text = ":"
        return colonView
    }

    private fun createLabel(): TextView {
        // All three fields get the same colors, size and radius through chained setters. The !!
        // operators need mContext and the color strings to be non-null.
        val labelView =
                GradientTextView(mContext!!).setTextColor(textColor!!)
                        .setStrokeColor(strokeColor!!)
                        .setBackgroundColor(backgroundColor!!)
                        .setTextSize(textSize)
                        .setStrokeRadius(cornerRadius).setLabelText("00").build()
        return labelView
    }

    private fun createCountDownTimer() {
        // Cancelling first keeps an earlier timer from continuing to update the fields after a
        // restart.
        if (mCountDownTimer != null) {
            mCountDownTimer!!.cancel()
        }
        // mMillis counts seconds, so setDownTime(90) gives a 90 000 ms timer ticking every 1000
        // ms.
        mCountDownTimer = object : CountDownTimer(mMillis * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                setSecond(millisUntilFinished)
            }

            override fun onFinish() {
                if (onCountDownTimerListener != null) {
                    onCountDownTimerListener!!.onFinish()
                }
            }
        }
    }

    private fun setSecond(millisUntilFinished: Long) {
        // A destroyed Activity stops the timer, and the fields keep their last values.
        if (context is Activity) {
            val activity = context as Activity
            if (activity.isDestroyed) {
                cancelDownTimer()
                return
            }
        }
        // Example: 45 000 ms left gives leftTime 45, so the fields show 00, 00 and 45, with the
        // hour field still visible.
        val leftTime = millisUntilFinished / 1000
        val second = (leftTime % 60).toString()
        val min = (leftTime / 60 % 60).toString()
        var hour = (leftTime / 60 / 60 % 24).toString()
        hour = if (hour.length == 1) "0$hour" else hour
        val min1 = if (min.length == 1) "0$min" else min
        val second1 = if (second.length == 1) "0$second" else second
        mHourTextView!!.text = hour
        mMinTextView!!.text = min1
        mSecondTextView!!.text = second1
    }

    /**
     * 设置倒计时Listener
     *
     * @param onCountDownTimerListener OnCountDownTimerListener
     */
    fun setDownTimerListener(onCountDownTimerListener: OnCountDownTimerListener?) {
        this.onCountDownTimerListener = onCountDownTimerListener
    }

    /**
     * 设置倒计时时间
     *
     * @param millis long
     */
    fun setDownTime(millis: Long) {
        // The value is read only when startDownTimer builds the next timer, so changing it does
        // not affect a timer already running.
        mMillis = millis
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
        // After cancel, the fields keep their last values and CountDownTimer does not call
        // onFinish.
        if (mCountDownTimer != null) mCountDownTimer!!.cancel()
    }
}
