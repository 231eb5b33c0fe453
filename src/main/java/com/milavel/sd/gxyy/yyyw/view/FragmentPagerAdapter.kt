/*
 * ViewPager adapter that keeps one fragment per page in the FragmentManager, found again by a tag
 * built from the container id and the item id. Each update pass collects adds, attaches and
 * detaches in one shared transaction, which instantiateItem or destroyItem open on first need and
 * which finishUpdate or commitUpdate commit synchronously. setPrimaryItem moves menu visibility to
 * the current page alone.
 */
package com.milavel.sd.gxyy.yyyw.view

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter

/**
 * Pager adapter that keeps each page's fragment in the FragmentManager (attached while in range,
 * detached otherwise). Pending adds and attaches are committed in finishUpdate, or earlier with
 * commitUpdate() when a page's fragment must exist at once.
 */
abstract class FragmentPagerAdapter(private val mFragmentManager: FragmentManager) : PagerAdapter() {

    /**
     * Open transaction of the current update pass; null between passes.
     */
    private var mCurTransaction: FragmentTransaction? = null
    private var mCurrentPrimaryItem: Fragment? = null

    /** 该位置的 Fragment（只在首次需要时调用） */
    abstract fun getItem(position: Int): Fragment

    open fun getItemId(position: Int): Long = position.toLong()

    override fun startUpdate(container: ViewGroup) {
        check(container.id != View.NO_ID) { "ViewPager with adapter $this requires a view id" }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // An open transaction is reused, so every change in one pass goes into a single commit.
        val transaction = mCurTransaction ?: mFragmentManager.beginTransaction().also { mCurTransaction = it }
        val name = makeFragmentName(container.id, getItemId(position))
        var fragment = mFragmentManager.findFragmentByTag(name)
        if (fragment != null) {
            transaction.attach(fragment)
        } else {
            fragment = getItem(position)
            transaction.add(container.id, fragment, name)
        }
        // Pages other than the current primary start with their menu hidden, so only one page
        // contributes options menu items.
        if (fragment !== mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false)
        }
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        val transaction = mCurTransaction ?: mFragmentManager.beginTransaction().also { mCurTransaction = it }
        transaction.detach(item as Fragment)
        if (item === mCurrentPrimaryItem) {
            mCurrentPrimaryItem = null
        }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        val fragment = item as Fragment
        if (fragment !== mCurrentPrimaryItem) {
            mCurrentPrimaryItem?.setMenuVisibility(false)
            fragment.setMenuVisibility(true)
            mCurrentPrimaryItem = fragment
        }
    }

    override fun finishUpdate(container: ViewGroup) {
        commitUpdate()
    }

    /** 立即提交尚未提交的 Fragment 事务 */
    fun commitUpdate() {
        mCurTransaction?.let {
            // Cleared before committing so the next pass opens a new transaction;
            // commitNowAllowingStateLoss runs at once, even after the state has been saved.
            mCurTransaction = null
            it.commitNowAllowingStateLoss()
        }
    }

    override fun isViewFromObject(view: View, item: Any): Boolean = (item as Fragment).view === view

    /**
     * E.g. container id 12 and item id 3 give android:switcher:12:3; positions with equal item ids
     * in one container share a fragment.
     */
    private fun makeFragmentName(viewId: Int, id: Long): String = "android:switcher:$viewId:$id"
}
