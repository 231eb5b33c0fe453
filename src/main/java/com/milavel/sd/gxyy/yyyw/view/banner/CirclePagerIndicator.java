/*
 * Draws one dot per page of the bound pager's adapter and fills the dot at mCurrentPage.
 * bindViewPager registers this view as the pager's page-change listener. From then on,
 * onPageSelected moves the highlight, and all three callbacks are passed on to the optional
 * listener from setOnPageChangeListener. The page count is read from the adapter on every draw, so
 * notifyDataSetChanged only has to copy the pager's current item and redraw. Until a pager with an
 * adapter is bound, nothing is drawn.
 */
package com.milavel.sd.gxyy.yyyw.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, centred; the current page's dot is filled white, the others
 * half transparent.
 */
public class CirclePagerIndicator extends View implements PagerIndicator {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private final Paint mPaintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Sizes are in dp, converted to px with the screen density: at density 2 the radius is 6px and
     * the gap is 16px.
     */
    private final float mRadius;
    private final float mGap;

    public CirclePagerIndicator(Context context) {
        this(context, null);
    }

    public CirclePagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mGap = 8 * density;
        mPaintNormal.setColor(Color.parseColor("#80FFFFFF"));
        mPaintSelected.setColor(Color.WHITE);
    }

    @Override
    public void bindViewPager(ViewPager view) {
        bindViewPager(view, 0);
    }

    @Override
    public void bindViewPager(ViewPager view, int initialPosition) {
        // Binding the same pager again returns early, so the listener is not added twice and the
        // current page is not reset to initialPosition.
        if (mViewPager == view) {
            return;
        }
        // Detaching from the previous pager stops its page changes from moving this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // The initial position goes through setCurrentItem, so it moves the pager too, not just
        // the highlight.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mCurrentPage = item;
        // mCurrentPage is stored even when the pager is not moved, so an item at or past the count
        // leaves the pager where it is and highlights no dot.
        if (mViewPager != null && mViewPager.getAdapter() != null && item < mViewPager.getAdapter().getCount()) {
            mViewPager.setCurrentItem(item);
        }
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mViewPager != null) {
            // A data change may have moved the pager, so the highlight is taken from the pager's
            // own current item.
            mCurrentPage = mViewPager.getCurrentItem();
        }
        invalidate();
    }

    /**
     * Gives 0 with no pager or no adapter, which makes onDraw draw nothing.
     */
    private int getCount() {
        if (mViewPager == null) return 0;
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) return;
        // Width of the whole row. With 5 pages, radius 6 and gap 16, total = 5*12 + 4*16 = 124.
        float total = count * 2 * mRadius + (count - 1) * mGap;
        // Centre of the first dot: the row starts at (width - total) / 2, plus one radius. With
        // width 300 that is 88 + 6 = 94, and each following centre is 28px further on.
        float x = (getWidth() - total) / 2f + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, mRadius, i == mCurrentPage ? mPaintSelected : mPaintNormal);
            x += 2 * mRadius + mGap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll offsets do not change the highlight; they are only passed on.
        if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // The indicator's own state is updated before the outside listener hears of the change.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) mListener.onPageScrollStateChanged(state);
    }
}
