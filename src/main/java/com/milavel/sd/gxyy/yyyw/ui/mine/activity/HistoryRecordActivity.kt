/*
 * Shows history records in tabs backed by a ViewPager: stores, then doctors, then information. The
 * page list is built in initData, and the doctor page is left out when readUmengMeta returns
 * "channel_huawei". The tab labels come from the first half of each pair through getPageTitle.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.fragment.HistoryRecordDoctorListFragment
import com.milavel.sd.gxyy.yyyw.ui.mine.fragment.HistoryRecordInformListFragment
import com.milavel.sd.gxyy.yyyw.ui.mine.fragment.HistoryRecordStoreListFragment

class HistoryRecordActivity : BaseActivity() {
    override fun getContentView(): Int = R.layout.activity_tab_viewpager_layout

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.titleTv).text = "历史记录"
        // Centered fixed mode gives every tab an equal share of the width, with no scrolling.
        findViewById<TabLayout>(R.id.tabLayout).tabGravity = TabLayout.GRAVITY_CENTER
        findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_FIXED
    }

    override fun initData() {
        super.initData()
        // The order in which pages are added sets both the page positions and the tab order.
        val fragments = arrayListOf<Pair<String, Fragment>>()

        fragments.add(Pair("店铺", HistoryRecordStoreListFragment()))
        // With this channel there are two tabs, store at 0 and information at 1; otherwise there
        // are three, with doctors at 1.
        if (readUmengMeta() != "channel_huawei") {
            fragments.add(
                Pair(
                    "医生",
                    HistoryRecordDoctorListFragment()
                )
            )
        } //华为渠道不加医生
        fragments.add(Pair("资讯", HistoryRecordInformListFragment()))
        // getItem returns the fragment instances created above, not new ones for each call.
        findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position].second
            }

            override fun getCount(): Int = fragments.size

            override fun getPageTitle(position: Int): CharSequence? {
                return fragments[position].first
            }
        }
        // setupWithViewPager builds one tab per page and takes each label from getPageTitle.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
    }
}
