/*
 * Stand-in for the library zxing-library (com.uuzuche.lib_zxing, not served here).
 * The scan frame drawn over the camera preview: a plain view that darkens the area outside a
 * centred square, so a custom scanner layout may use it.
 */
package com.uuzuche.lib_zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {
    private final Paint mask = new Paint();
    private final Paint frame = new Paint();

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mask.setColor(0x60000000);
        frame.setColor(0xff167C76);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        int side = Math.min(w, h) * 2 / 3;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        canvas.drawRect(0, 0, w, top, mask);
        canvas.drawRect(0, top, left, top + side, mask);
        canvas.drawRect(left + side, top, w, top + side, mask);
        canvas.drawRect(0, top + side, w, h, mask);
        canvas.drawRect(left, top, left + side, top + side, frame);
    }
}
