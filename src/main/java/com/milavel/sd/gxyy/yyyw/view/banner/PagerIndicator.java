/*
 * A page indicator contract: it listens to a ViewPager, is bound to one, can jump to an item and
 * refreshes when the page count changes.
 */
package com.milavel.sd.gxyy.yyyw.view.banner;

import androidx.viewpager.widget.ViewPager;

public interface PagerIndicator extends ViewPager.OnPageChangeListener {
    void bindViewPager(ViewPager view);
    void bindViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
