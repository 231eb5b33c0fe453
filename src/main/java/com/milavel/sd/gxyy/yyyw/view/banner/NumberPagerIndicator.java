/*
 * Shows the bound pager's page as a one-based "current/total" label, for example "2/5". It uses
 * the same binding and listener scheme as the dot indicator. bindViewPager registers this view on
 * the pager. onPageSelected and setCurrentItem store the zero-based page and rebuild the text. All
 * three page callbacks are passed on to the listener from setOnPageChangeListener. The total is
 * read from the adapter on each update, so notifyDataSetChanged just resyncs the page and rebuilds
 * the text.
 */
package com.milavel.sd.gxyy.yyyw.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Shows the page number as "current/total", e.g. "2/5".
 */
public class NumberPagerIndicator extends AppCompatTextView implements PagerIndicator {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public NumberPagerIndicator(Context context) {
        this(context, null);
    }

    public NumberPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Horizontal padding is 8dp: 16px at density 2 and 12px at density 1.5. The cast to int
        // drops any fraction.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        // #66000000 is black at alpha 0x66, a see-through dark strip behind the white text.
        setBackgroundColor(Color.parseColor("#66000000"));
    }

    @Override
    public void bindViewPager(ViewPager view) {
        bindViewPager(view, 0);
    }

    @Override
    public void bindViewPager(ViewPager view, int initialPosition) {
        // A repeat bind with the same pager changes nothing, so its listener is never registered
        // twice.
        if (mViewPager == view) {
            return;
        }
        // The old pager must stop reporting pages to this view before the new one is registered.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mCurrentPage = item;
        // The pager is moved only to an index below the adapter's count, but the label still takes
        // the stored item.
        if (mViewPager != null && mViewPager.getAdapter() != null && item < mViewPager.getAdapter().getCount()) {
            mViewPager.setCurrentItem(item);
        }
        updateText();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mViewPager != null) {
            // After a data change, the pager's own current item is the page to show.
            mCurrentPage = mViewPager.getCurrentItem();
        }
        updateText();
    }

    private void updateText() {
        int count = 0;
        if (mViewPager != null) {
            PagerAdapter adapter = mViewPager.getAdapter();
            count = adapter == null ? 0 : adapter.getCount();
        }
        // mCurrentPage is zero-based, so page 1 of 5 reads "2/5". With no pager, no adapter or an
        // empty adapter, the text is empty instead of "1/0".
        setText(count == 0 ? "" : (mCurrentPage + 1) + "/" + count);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Updating the label before notifying the outside listener keeps both in step.
        mCurrentPage = position;
        updateText();
        if (mListener != null) mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) mListener.onPageScrollStateChanged(state);
    }
}
