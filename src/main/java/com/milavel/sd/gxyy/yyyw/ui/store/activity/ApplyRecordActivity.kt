/*
 * Shows reservation records in four tabs, each backed by a StoreApplyRecordListFragment built with
 * its own status string. initData builds the title and fragment pairs, gives them to a ViewPager
 * adapter and then links the TabLayout, which takes its tab labels from that adapter.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.store.fragment.StoreApplyRecordListFragment
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreCenterViewModel

class ApplyRecordActivity : BaseVMActivity<StoreCenterViewModel>() {

    override fun getContentView(): Int {
        return R.layout.activity_tab_viewpager_layout
    }

    override fun providerVMClass(): Class<StoreCenterViewModel> {
        return StoreCenterViewModel::class.java
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.titleTv).text = "预约记录"
    }

    override fun initData() {
        super.initData()
        // The order of this list sets both the page order and the tab order.
        val list = mutableListOf<Pair<String, Fragment>>()
        list.add(Pair("全部", StoreApplyRecordListFragment.show("0")))
        list.add(Pair("未核销", StoreApplyRecordListFragment.show("2")))
        list.add(Pair("已核销", StoreApplyRecordListFragment.show("5")))
        list.add(Pair("已退款", StoreApplyRecordListFragment.show("9")))
        findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            // Returns the instance built above for this position instead of creating a new
            // fragment.
            override fun getItem(position: Int): Fragment {
                return list[position].second
            }

            // The page count comes from the list, so adding a pair here adds a tab without other
            // changes.
            override fun getCount(): Int {
                return list.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return list[position].first
            }
        }
        // This call comes after the adapter is set, so the tabs are built from getPageTitle.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
    }
}
