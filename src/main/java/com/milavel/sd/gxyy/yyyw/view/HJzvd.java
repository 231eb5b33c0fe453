/*
 * Clips a JzvdStd video player view to a rounded rectangle. onLayout stores the view's bounds in
 * roundRect. draw uses those bounds to paint a white rounded shape in an offscreen layer, then
 * draws the player into a second layer whose SRC_IN paint keeps only the pixels lying over that
 * shape. onStateAutoComplete also tells an optional OnStateChangeListener when playback completes
 * on its own.
 */
package com.milavel.sd.gxyy.yyyw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import cn.jzvd.JzvdStd;

public class HJzvd extends JzvdStd {

    private final RectF roundRect = new RectF();
    /**
     * Corner radius, given in dp and converted to pixels once in init. For example, density 3
     * gives 1800 px.
     */
    private float rect_adius = 600;
    private final Paint maskPaint = new Paint();
    private final Paint zonePaint = new Paint();
    private OnStateChangeListener stateChangeListener;

    public void setStateChangeListener(OnStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    public HJzvd(Context context) {
        super(context);
        init();
    }

    public HJzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        //设置抗锯齿
        maskPaint.setAntiAlias(true);
        //设置Xfermode为 SRC_IN
        //效果为显示上层(后绘制层)图像，下层图像被覆盖。
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        zonePaint.setAntiAlias(true);
        zonePaint.setColor(Color.WHITE);
        //dp转换为px
        DisplayMetrics dm = getResources().getDisplayMetrics();
        rect_adius *= dm.density;
    }

    /**
     * 当控件尺寸改变时，记录该尺寸，方便画图时使用
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        // draw clips to this rect, so it stays empty until the first layout.
        roundRect.set(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(roundRect, zonePaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(roundRect, rect_adius, rect_adius, zonePaint);
        canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);
        // The player is drawn into the SRC_IN layer, so when that layer is restored only the parts
        // over the white rounded shape survive.
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (stateChangeListener != null) {
            stateChangeListener.onComplete();
        }
    }

    public interface OnStateChangeListener {
        void onComplete();
    }
}
