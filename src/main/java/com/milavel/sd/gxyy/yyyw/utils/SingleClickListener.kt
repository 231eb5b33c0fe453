/*
 * Base click listener that forwards a click to onSingleClick only when more than 500 ms have
 * passed since the last forwarded click; ignored clicks don't reset the timer.
 */
package com.milavel.sd.gxyy.yyyw.utils

import android.view.View
import java.util.Calendar

/**
 * 描述：View 多次点击问题  防止用户多次点击按钮
 */
abstract class SingleClickListener : View.OnClickListener {
    private var lastClickTime = 0L

    companion object {
        const val MIN_CLICK_DELAY_TIME: Int = 500
    }

    abstract fun onSingleClick(v: View)

    override fun onClick(v: View) {
        val currentTime = Calendar.getInstance().timeInMillis
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime
            onSingleClick(v)
        }
    }
}
