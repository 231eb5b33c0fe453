/*
 * Collects label settings through chained setters that only store values, then applies them all in
 * build(), which must be called for any of them to show. Colours are parsed only in build(), so a
 * malformed hex string throws there from Color.parseColor, not in its setter. The String and Int
 * setters are overloads: the calls inside build() that pass an Int colour or a unit and float size
 * reach TextView's own methods, not these.
 */
package com.milavel.sd.gxyy.yyyw.view.countdown

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

/**
 * Label of the count-down view, set up by a builder chain and finished with build(). Colours are
 * hex strings without '#' (6 or 8 digits); text size and corner radius are in px.
 */
class GradientTextView(context: Context) : AppCompatTextView(context) {

    /**
     * Defaults: black text, black border, transparent background, 14px text, square corners and an
     * empty label.
     */
    private var mTextColor = "000000"
    private var mStrokeColor = "000000"
    private var mBackgroundColor = "00000000"
    private var mTextSize = 14
    private var mStrokeRadius = 0
    private var mLabelText = ""

    fun setTextColor(color: String): GradientTextView {
        mTextColor = color
        return this
    }

    fun setStrokeColor(color: String): GradientTextView {
        mStrokeColor = color
        return this
    }

    fun setBackgroundColor(color: String): GradientTextView {
        mBackgroundColor = color
        return this
    }

    fun setTextSize(size: Int): GradientTextView {
        mTextSize = size
        return this
    }

    fun setStrokeRadius(radius: Int): GradientTextView {
        mStrokeRadius = radius
        return this
    }

    fun setLabelText(text: String): GradientTextView {
        mLabelText = text
        return this
    }

    fun build(): TextView {
        val drawable = GradientDrawable()
        drawable.setColor(Color.parseColor("#$mBackgroundColor"))
        // The border is always 1px wide, whatever the density.
        drawable.setStroke(1, Color.parseColor("#$mStrokeColor"))
        drawable.cornerRadius = mStrokeRadius.toFloat()
        background = drawable
        setTextColor(Color.parseColor("#$mTextColor"))
        // The size is applied in pixels, not sp, so the default 14 means 14 screen pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())
        gravity = Gravity.CENTER
        // 2dp of padding on the left and right; for example, 4px at density 2.
        val padding = (2 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
        text = mLabelText
        return this
    }
}
