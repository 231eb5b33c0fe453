/*
 * Index bar with 28 entries stacked evenly over the view's height. onTouchEvent maps the finger's
 * y to an entry, highlights it and reports it through OnItemClick. OnItemScrollUpdateText moves
 * the highlight from outside without reporting it. mSelected is the one piece of state that
 * touches, outside updates and onDraw share.
 */
package com.milavel.sd.gxyy.yyyw.view.sidebar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * Vertical index bar: "常用", then A to Z and "#". Touching or sliding over it reports the entry
 * under the finger; the current entry is drawn highlighted.
 */
class SideBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface SideBarLayoutListener {
        fun OnItemClick(text: String)
    }

    /**
     * 1 + 26 + 1 = 28 entries; index 0 is "常用", index 1 is "A" and index 27 is "#".
     */
    private val mItems: List<String> = listOf("常用") + ('A'..'Z').map { it.toString() } + "#"
    private var mSelected = 0
    private var mListener: SideBarLayoutListener? = null
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
    }

    fun setSideBarLayout(listener: SideBarLayoutListener?) {
        mListener = listener
    }

    /** Highlights the entry equal to text (the list scrolled to it); other texts change nothing. */
    fun OnItemScrollUpdateText(text: String?) {
        // indexOf gives -1 for null or unknown text, which the check below ignores.
        val index = mItems.indexOf(text)
        if (index >= 0 && index != mSelected) {
            mSelected = index
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (height == 0) return
        // Each entry gets an equal slot: height 560 gives 20px per entry.
        val itemHeight = height / mItems.size.toFloat()
        for (i in mItems.indices) {
            mPaint.color = if (i == mSelected) Color.parseColor("#167C76") else Color.parseColor("#666666")
            mPaint.isFakeBoldText = i == mSelected
            // Puts the text's vertical centre at the middle of its slot. The baseline sits half of
            // (ascent + descent) below that middle, and ascent is negative.
            val y = itemHeight * i + itemHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2
            canvas.drawText(mItems[i], width / 2f, y, mPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (height == 0) return true
                // Scales y to an entry: y 130 of height 560 gives 130/560*28 = 6.5, so entry 6,
                // "F". coerceIn keeps drags above or below the view on the first or last entry.
                val index = (event.y / height * mItems.size).toInt().coerceIn(0, mItems.size - 1)
                // A press always reports, even on the highlighted entry. Moves report only when
                // the finger enters a new entry, so one slot is not reported over and over.
                if (index != mSelected || event.action == MotionEvent.ACTION_DOWN) {
                    mSelected = index
                    invalidate()
                    mListener?.OnItemClick(mItems[index])
                }
            }
        }
        // Returning true for every action keeps the MOVE events of the gesture coming to this
        // view.
        return true
    }
}
