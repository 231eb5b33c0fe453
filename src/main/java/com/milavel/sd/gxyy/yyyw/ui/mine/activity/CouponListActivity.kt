/*
 * Shows the coupon wallet as four swipeable tabs, one per coupon status. initData builds label and
 * fragment pairs, hands them to a FragmentStatePagerAdapter, and links the TabLayout to the
 * ViewPager so the labels become tab titles.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.fragment.CouponListFragment
import kotlinx.android.synthetic.main.activity_tab_viewpager_layout.*

import kotlin.Pair

class CouponListActivity: BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_tab_viewpager_layout
    }

    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener {
            finish()
        }

        titleTv.text = "卡券包"
    }

    override fun initData() {
        super.initData()
        val list = ArrayList<Pair<String, Fragment>>()
        // The codes "1" to "4" passed to show follow the same status numbering
        // CouponDetailActivity uses for its button text.
        list.add(Pair("未使用", CouponListFragment.show("1")))
        list.add(Pair("已使用", CouponListFragment.show("2")))
        list.add(Pair("已过期", CouponListFragment.show("3")))
        list.add(Pair("已失效", CouponListFragment.show("4")))
        // Every method indexes the same list, so page order, count and titles stay in step;
        // getItem returns the prebuilt fragment rather than a new one.
        val adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return list[position].second
            }

            override fun getCount(): Int {
                return list.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return list[position].first
            }
        }
        viewPager.adapter=adapter
        tabLayout.setupWithViewPager(viewPager)
    }
}
