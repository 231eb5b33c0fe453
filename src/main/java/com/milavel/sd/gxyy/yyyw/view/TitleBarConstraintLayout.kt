/*
 * A title bar container that extends itself under the status bar. It adds the status bar height to
 * its top padding once at construction and forces its own height to that status bar height plus
 * 50dp. An optional one-pixel bottom divider, switched on and coloured by XML attributes or
 * showBtmLine, is drawn over the children's background in onDraw.
 */
package com.milavel.sd.gxyy.yyyw.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.milavel.sd.gxyy.yyyw.R

class TitleBarConstraintLayout(context: Context, attrs: AttributeSet?) :
        ConstraintLayout(context, attrs) {
    private var showBtmLine = false
    private var btmLineColor: Int = Color.parseColor("#F4F4F4")
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = btmLineColor
        style = Paint.Style.STROKE
    }

    init {

        // This padding shift happens once at construction, which keeps the children below the
        // status bar.
        setPadding(paddingLeft, paddingTop + QMUIStatusBarHelper.getStatusbarHeight(context),paddingRight,paddingBottom)
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.TitleBarConstraintLayout).apply {
                showBtmLine = getBoolean(R.styleable.TitleBarConstraintLayout_show_btm_line, false)
                btmLineColor = getColor(R.styleable.TitleBarConstraintLayout_btm_line_color, Color.parseColor("#F4F4F4"))
                recycle()
                // The paint was built with the default colour before the attributes were read, so
                // it is recoloured here.
                linePaint.color = btmLineColor


            }
        }

    }

    /**
     * 是否显示底部线条，默认不显示
     */
    public fun showBtmLine(isShow: Boolean) {
        // No invalidate is issued, so the change appears on the next redraw.
        showBtmLine = isShow
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showBtmLine) {
            // Drawing at y = height - 1 keeps the line on the last pixel row inside the view. A
            // STROKE paint with the default width of 0 draws a hairline.
            canvas?.drawLine(0f, (height - 1).toFloat(), width.toFloat(), (height - 1).toFloat(), linePaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's height constraint is ignored. For example, with a 72px status bar and
        // density 3, the height is exactly 72 + 150 = 222px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((QMUIStatusBarHelper.getStatusbarHeight(context)+50* this.resources.displayMetrics.density).toInt(), MeasureSpec.EXACTLY))

    }
}
