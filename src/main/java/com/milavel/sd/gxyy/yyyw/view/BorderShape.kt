package com.milavel.sd.gxyy.yyyw.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.shapes.Shape

/**
 * Draws only the borders of its bounds, in the paint's colour. The rect holds the border widths in
 * px: left, top, right and bottom; a width of 0 draws no border on that side.
 */
class BorderShape(private val border: RectF) : Shape() {

    override fun draw(canvas: Canvas, paint: Paint) {
        val w = width
        val h = height
        if (border.left > 0) canvas.drawRect(0f, 0f, border.left, h, paint)
        if (border.top > 0) canvas.drawRect(0f, 0f, w, border.top, paint)
        if (border.right > 0) canvas.drawRect(w - border.right, 0f, w, h, paint)
        if (border.bottom > 0) canvas.drawRect(0f, h - border.bottom, w, h, paint)
    }
}
