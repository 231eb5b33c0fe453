/*
 * Builds a two-page pager, a balance page and a cash-coupon list, tied to a TabLayout whose
 * selected tab gets a larger custom text view while unselected tabs fall back to the default look.
 * initData calls injectDataToViewPager once, which sets the adapter, links the tabs, adds the
 * selection listener and styles tab 0 by hand. The title-right text opens the balance detail
 * screen. The adapter reports POSITION_NONE for every page and calls commitUpdate on its first
 * primary-item change.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter

import com.google.android.material.tabs.TabLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.fragment.BalanceAmountFragment
import com.milavel.sd.gxyy.yyyw.ui.mine.fragment.CouponListFragment
import com.milavel.sd.gxyy.yyyw.view.FragmentPagerAdapter

import kotlinx.android.synthetic.main.activity_balance_amount_layout.*

class BalanceAmountActivity : BaseActivity(), View.OnClickListener {
    override fun getContentView(): Int = R.layout.activity_balance_amount_layout

    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener(this)
        titleRightTv.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        injectDataToViewPager()
    }

    override fun onClick(v: View?) {
        when (v) {
            titleBack -> {
                finish()
            }
            titleRightTv -> {
                startActivity(
                    Intent(this, BalanceAmountSubsidiaryActivity::class.java)
                )
            }
        }
    }

    // Assigned only in injectDataToViewPager, which initData calls; reading it before that throws.
    private lateinit var mAdapter: FragmentPagerAdapter
    private var mCurFragment: Fragment? = null
    private fun injectDataToViewPager() {
        mAdapter = object : FragmentPagerAdapter(supportFragmentManager) {

            // Builds a fresh fragment on each call: position 0 gives the balance page and every
            // other position the coupon list.
            override fun getItem(p: Int): Fragment {
                return if (p == 0) {
                    BalanceAmountFragment()
                } else {
                    CouponListFragment.show("0", "3")
                }
            }

            override fun getCount(): Int {
                return 2
            }

            // setupWithViewPager takes the tab labels from here, so these titles must stay in the
            // same order as getItem.
            override fun getPageTitle(position: Int): CharSequence {
                return if (position == 0) {
                    "余额"
                } else {
                    "现金券"
                }
            }

            //首次设置当前页时提交一次更新，并记录当前fragment
            override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
                super.setPrimaryItem(container, position, item)
                // mCurFragment is set just below and never cleared here, so commitUpdate runs at
                // most once for this adapter.
                if (mCurFragment == null) {
                    commitUpdate()
                }
                mCurFragment = item as Fragment?
            }

            override fun getItemPosition(obj: Any): Int {
                //强制viewpager每次都会重新加载布局
                return PagerAdapter.POSITION_NONE
            }
        }
        viewPager.adapter = mAdapter
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.setSmoothScrollingEnabled(true)
        // Added after setupWithViewPager has already created and selected the first tab, which is
        // why tab 0 is styled by hand at the end.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            /**
             * 当Tab离开选择状态时调用
             */
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // 恢复当前默认样式，不然我们修改的样式会被保持下来
                tab?.customView = null
            }

            /**
             * Tab从未选择被选择时调用
             */
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // 设置自己的UI样式
                replaceTabCustomView(tab)
            }

            /**
             * Tab在选择状态再次被点击时调用
             */
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

        /**
         * 这块是为了显示初始第一个tab的样式，getTabAt传入的参数需要跟viewpager.currentItem一致
         */
        replaceTabCustomView(tabLayout.getTabAt(0))
    }

    /**
     * 设置tab的UI样式
     */
    private fun replaceTabCustomView(tab: TabLayout.Tab?) {
        // A null tab is ignored; each call makes a new TextView carrying the tab's own title text,
        // and onTabUnselected drops it by clearing customView.
        tab?.let {
            val textView = TextView(mContext)
            // A float given to textSize is read as sp, so this is 20sp.
            textView.textSize = 20f
            textView.gravity = Gravity.CENTER
            textView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            textView.setTextColor(Color.parseColor("#333333"))
            textView.text = it.text
            tab.customView = textView
        }
    }
}
