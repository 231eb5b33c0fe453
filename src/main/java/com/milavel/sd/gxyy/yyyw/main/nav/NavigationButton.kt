/*
 * A bottom-bar item built entirely in code: an icon above a title in a vertical LinearLayout, plus
 * a small red badge at the top, offset right of centre. init sets the icon and title and stores a
 * class whose name becomes this view's tag. fragment and clx are public properties for other code
 * to read and set. The title color follows the selected state, and showRedDot controls the badge.
 */
package com.milavel.sd.gxyy.yyyw.main.nav

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment

/**
 * 底部导航按钮：图标、标题与红点；选中状态会传给图标与标题
 */
class NavigationButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var fragment: Fragment? = null
    var clx: Class<*>? = null
    private var navTag: String? = null

    private val mIconView = ImageView(context)
    private val mTitleView = TextView(context)
    private val mDot = TextView(context)

    init {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER
        content.addView(mIconView, LinearLayout.LayoutParams(dp(24f), dp(24f)))
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        // The first state entry that matches wins, so the first color is used while selected and
        // the second otherwise.
        mTitleView.setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(Color.parseColor("#167C76"), Color.parseColor("#888888"))
            )
        )
        content.addView(mTitleView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(2f)
        })
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))

        mDot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        mDot.setTextColor(Color.WHITE)
        mDot.gravity = Gravity.CENTER
        // A minimum width equal to the 14dp height, plus a 7dp corner radius, makes a single digit
        // a circle and longer text a pill.
        mDot.minWidth = dp(14f)
        mDot.setPadding(dp(3f), 0, dp(3f), 0)
        mDot.background = GradientDrawable().apply {
            setColor(Color.RED)
            cornerRadius = dp(7f).toFloat()
        }
        mDot.visibility = GONE
        addView(mDot, LayoutParams(LayoutParams.WRAP_CONTENT, dp(14f), Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
            leftMargin = dp(18f)
            topMargin = dp(2f)
        })
    }

    fun init(@DrawableRes resId: Int, title: String, clx: Class<*>) {
        mIconView.setImageResource(resId)
        mTitleView.text = title
        this.clx = clx
        // getTag is overridden to return this value, so it gives the class name rather than
        // anything passed to setTag.
        navTag = clx.name
    }

    override fun getTag(): String? = navTag

    /**
     * 红点：count 大于 0 时显示（超过 99 显示 99+）
     */
    fun showRedDot(count: Int) {
        mDot.visibility = if (count > 0) VISIBLE else GONE
        // The text is set even when the badge is hidden. For example, 5 shows "5", 120 shows
        // "99+", and 0 or a negative count hides it.
        mDot.text = if (count > 99) "99+" else count.toString()
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
