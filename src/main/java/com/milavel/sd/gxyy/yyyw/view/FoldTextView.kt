/*
 * Shows text cut to mShowMaxLine lines with an ellipsis, draws a tip label (mFoldText) in the
 * bottom area, and turns a tap on that label into a dialog with the full text. setText sends
 * non-empty text to formatText. formatText lays out the original text first and, when no Layout
 * exists yet, waits for a global layout pass. translateText then counts the lines and replaces the
 * shown text with a truncated copy. onDraw paints the tip and records its box in minX..maxY, which
 * isInRange reads, so hit-testing only works after a draw.
 */
package com.milavel.sd.gxyy.yyyw.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.kotlin.dip
import com.milavel.sd.gxyy.yyyw.R

class FoldTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {
    //原始文本
    var mOriginalText: String = ""
    //全文提示
    var mFoldText: String? = ""
    //收起全文
    var mExpandText: String? = ""

    //最大行
    var mShowMaxLine: Int = MAX_LINE
    //提示方位
    var mTipGravity: Int = END
    //提示文字颜色
    var mTipColor: Int = 0
    //提示是否可以点击
    var mTipClickable: Boolean = true

    companion object {
        val MAX_LINE = 4
        val END = 0
        val EXPAND_TIP_TEXT = "  收起全文"
        val FOLD_TIP_TEXT = "全文"
        val ELLIPSIZE_END = "..."
        val TIP_COLOR = -0x1
    }

    //提示区间
    var minX: Float = 0.toFloat()
    var maxX: Float = 0.toFloat()
    var minY: Float = 0.toFloat()
    var maxY: Float = 0.toFloat()
    var middleY: Float = 0.toFloat()
    /**
     * Touch slop added on every side of the tip box in isInRange: 20dp converted to pixels.
     */
    val addRange: Int = dip(20)
    //原始行数
    var originalLineCount: Int = 0
    /**
     * Set by translateText when the laid-out text has more lines than mShowMaxLine; onDraw draws
     * the tip only while it is true.
     */
    var isOverMaxLine: Boolean = false
    /**
     * Set by a tap on the tip; the next setText sees it, clears it and opens the dialog instead of
     * changing the text.
     */
    var isExpand: Boolean = false
    var clickTime: Long = 0

    var tipTitleText: String = ""
    var isShowTipAfterExpand: Boolean = true

    var mPaint: Paint = Paint()
    var flag: Boolean = true

    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.FoldTextView)
            mShowMaxLine = array.getInt(R.styleable.FoldTextView_show_max_line, MAX_LINE)
            mTipGravity = array.getInt(R.styleable.FoldTextView_tip_gravity, END)
            mTipColor = array.getColor(R.styleable.FoldTextView_tip_color, TIP_COLOR)
            // With attributes present, tip_clickable defaults to false, while the field's own
            // default is true.
            mTipClickable = array.getBoolean(R.styleable.FoldTextView_tip_clickable, false)

            mFoldText = array.getString(R.styleable.FoldTextView_fold_text)
            mExpandText = array.getString(R.styleable.FoldTextView_expand_text)

            tipTitleText = array.getString(R.styleable.FoldTextView_show_all_tip_title) ?: "提示"
            isShowTipAfterExpand = array.getBoolean(R.styleable.FoldTextView_show_all_tip_after_expand, false)
            array.recycle()
        }

        if (TextUtils.isEmpty(mExpandText)) {
            mExpandText = EXPAND_TIP_TEXT
        }

        if (TextUtils.isEmpty(mFoldText)) {
            mFoldText = FOLD_TIP_TEXT
        }
        // With END gravity the tip gets two leading spaces so it sits apart from the ellipsis;
        // translateText and onDraw measure this padded string.
        if (mTipGravity == END) {
            mFoldText = "  $mFoldText"
        }

        // The tip paint copies the text size once, at construction time.
        mPaint.textSize = this.textSize
        mPaint.flags = Paint.ANTI_ALIAS_FLAG//取锯齿
        mPaint.color = mTipColor
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Empty text or a zero line limit skips truncation and shows the text as is.
        if (TextUtils.isEmpty(text) || mShowMaxLine == 0) {
            isOverMaxLine = false
            super.setText(text, type)
        } else {
            // A tap on the tip sets isExpand and calls setText; this branch takes that call,
            // resets the flag and shows mOriginalText in a dialog titled tipTitleText, leaving the
            // displayed text unchanged.
            if (isExpand) {
                isExpand = false
                DialogView.showContentTipDialog(context, mOriginalText, tipTitleText)
            } else if (!flag) {
                viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        viewTreeObserver.removeOnPreDrawListener(this)
                        flag = true
                        formatText(text, type)
                        return true
                    }
                })
            } else {
                formatText(text, type)
            }
        }
    }

    fun formatText(text: CharSequence?, type: BufferType?) {
        mOriginalText = text.toString()
        var l: Layout? = layout

        // 每次重新设置文本，要判断之前收起的文字是否还在，不在要再次设置
        if (l == null || l.text != mOriginalText) {
            super.setText(mOriginalText, type)
            l = layout
        }
        // There is no Layout until the view has been measured, so wait for the first global layout
        // and truncate with that layout.
        if (l == null) {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    translateText(layout, type)
                }
            })
        } else {
            translateText(l, type)
        }
    }

    fun translateText(l: Layout, type: BufferType?) {
        originalLineCount = l.lineCount
        isOverMaxLine = false
        // Example: with mShowMaxLine 4 and a 6-line layout, pos is the start of line index 3 (the
        // fourth line) and lineEnd is its visible end; text up to there is kept.
        if (l.lineCount > mShowMaxLine) {
            isOverMaxLine = true
            val builder = SpannableStringBuilder()
            //重新设置省略文字
            //注意边界
            val pos = l.getLineStart(mShowMaxLine - 1)
            var lineEnd = l.getLineVisibleEnd(mShowMaxLine - 1)
            //要收起的文字宽度
            val width: Float
            if (mTipGravity == END) {
                val tipText = StringBuilder(ELLIPSIZE_END)
                tipText.append("  ").append(mFoldText)
                width = paint.measureText(tipText.toString())
                // breakText, measuring backwards from lineEnd, counts how many trailing characters
                // of the last kept line fit in the width of "..." plus spaces plus the tip;
                // removing them leaves room for the drawn tip.
                lineEnd -= paint.breakText(mOriginalText, pos, lineEnd, false, width, null)
            } else {
                // Other gravities drop one character; the newline added below creates an empty
                // last line, which is where onDraw places the tip at the left padding.
                lineEnd -= 1
            }
            builder.append(mOriginalText.subSequence(0, lineEnd)).append(ELLIPSIZE_END)
            if (mTipGravity != END) {
                builder.append("\n")
            }
            // super.setText skips the override, so the truncated text is not processed again;
            // mOriginalText still holds the full text.
            super.setText(builder, type)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isOverMaxLine && !isExpand) {
            //提示区域
            if (mTipGravity == END) {
                // END puts the tip against the right edge of the content width: for example, width
                // 500, padding 20+20 and a tip 60 wide give minX 400 and maxX 460.
                minX = (width - paddingLeft - paddingRight - paint.measureText(mFoldText)).toFloat()
                maxX = (width - paddingLeft - paddingRight).toFloat()
            } else {
                minX = paddingLeft.toFloat()
                maxX = minX + paint.measureText(mFoldText)
            }
            // ascent is negative, so descent - ascent is the font height; with height 200,
            // paddingBottom 10, descent 5 and ascent -20 this gives minY 165, maxY 190 and
            // baseline 185.
            minY = height - (paint.fontMetrics.descent - paint.fontMetrics.ascent) - paddingBottom
            //记住：一行行画，起始点是行尾基线
            maxY = (height - paddingBottom).toFloat()
            //得到基线位置：当前行根底部距离-画笔底部确定-内边距(padding)
            val baseline = height - paint.fontMetrics.descent - paddingBottom
            //展开全文
            canvas?.drawText(mFoldText ?: "", minX, baseline, mPaint)

        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (mTipClickable) {
            when (event?.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    clickTime = System.currentTimeMillis()
                    // A non-clickable TextView would not keep receiving the gesture; returning
                    // true when the down lands on the tip makes the matching UP arrive here.
                    if (!isClickable && isInRange(event.x, event.y)) {
                        return true
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val elapsed = System.currentTimeMillis() - clickTime
                    clickTime = 0
                    // Only a quick tap, shorter than the system tap timeout and ending inside the
                    // tip, counts; toggling isExpand and calling setText hands control to the
                    // dialog branch of setText.
                    if (event.actionMasked == MotionEvent.ACTION_UP && elapsed < ViewConfiguration.getTapTimeout() && isInRange(event.x, event.y)) {
                        isExpand = !isExpand
                        setText(mOriginalText)
                        return true
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    fun isInRange(x: Float, y: Float): Boolean {
        // Normal case: the tip box grown by addRange on every side, so with addRange 40px and a
        // box spanning x 400..460 and y 165..190, a touch at (380, 200) hits. Otherwise the area
        // is two bands split at middleY: up to maxX between middleY and maxY, and from minX
        // between minY and middleY.
        return if (minX < maxX) {
            x <= maxX + addRange && minX - addRange <= x && y <= maxY + addRange && minY - addRange <= y
        } else {
            (x <= maxX + addRange && y <= maxY + addRange && middleY - addRange <= y
                    || x >= minX - addRange && y <= middleY + addRange && minY - addRange <= y)
        }
    }

}
