/*
 * Adapts a ViewPager's page-change listener to three settable Kotlin lambdas. The constructor
 * registers one listener at once, and each callback forwards to its lambda only if one is set, so
 * events before a lambda is assigned are dropped.
 */
package com.milavel.sd.gxyy.yyyw.utils

import androidx.viewpager.widget.ViewPager

class ViewPageChangeObservable(viewPager: ViewPager) {
    // 页面滚动状态变化回调
    private var mPageChanged: ((state: Int) -> Unit)? = null

    private var mPageScrolled: ((position: Int, positionOffset: Float, positionOffsetPixels: Int) -> Unit)? = null

    private var mPageSelected: ((position: Int) -> Unit)? = null

    init {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
                mPageChanged?.invoke(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                mPageScrolled?.invoke(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                mPageSelected?.invoke(position)
            }
        })
    }

    /**
     * Setting a handler again replaces the earlier lambda; only the latest handler for each event
     * is called.
     */
    fun onPageScrollStateChanged(pageChanged: (state: Int) -> Unit) {
        this.mPageChanged = pageChanged
    }

    fun onPageScrolled(pageScrolled: (position: Int, positionOffset: Float, positionOffsetPixels: Int) -> Unit) {
        this.mPageScrolled = pageScrolled
    }

    fun onPageSelected(pageSelected: (position: Int) -> Unit) {
        this.mPageSelected = pageSelected
    }
}
