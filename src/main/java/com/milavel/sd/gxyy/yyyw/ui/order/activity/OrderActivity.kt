/*
 * Shows the user's orders as six swipeable tabs. Five pages are OrderListFragment instances built
 * with different first arguments, and one is an OrderAfterSalesListFragment. A single list of
 * title and fragment pairs supplies the ViewPager adapter and, through getPageTitle, the TabLayout
 * labels. The page shown first is the index that initBundle stores, applied at the end of
 * initData.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.ui.order.fragment.OrderAfterSalesListFragment
import com.milavel.sd.gxyy.yyyw.ui.order.fragment.OrderListFragment

class OrderActivity : BaseActivity() {

    /**
     * Starting tab position, which is a position in the list built in initData.
     */
    private var index = 0

    override fun initBundle(bundle: Bundle?): Boolean {
        // A missing "index" key and a null bundle both give 0, which is the first tab.
        index = bundle?.getInt("index") ?: 0
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()

        findViewById<ImageView>(R.id.titleBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.titleTv).text = "我的订单"

        findViewById<TabLayout>(R.id.tabLayout).tabGravity = TabLayout.GRAVITY_FILL
        findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_SCROLLABLE
    }

    override fun initData() {
        super.initData()
        val list = arrayListOf<Pair<String, Fragment>>()
        // List order fixes the tab positions (0 to 5) that the "index" extra selects.
        list.add(Pair("全部", OrderListFragment.show("", "")))
        list.add(Pair("待付款", OrderListFragment.show("1", "")))
        list.add(Pair("待使用", OrderListFragment.show("2", "")))
        list.add(Pair("待收货", OrderListFragment.show("3", "")))
        list.add(Pair("待评价", OrderListFragment.show("4", "")))
        list.add(Pair("退款/售后", OrderAfterSalesListFragment()))

        findViewById<ViewPager>(R.id.viewPager).adapter =
            object : FragmentStatePagerAdapter(supportFragmentManager) {
                // Returns the fragment created once in initData, so the same instance is handed
                // back for a position each time the adapter asks.
                override fun getItem(position: Int): Fragment = list[position].second
                override fun getCount(): Int = list.size

                override fun getPageTitle(position: Int): CharSequence {
                    return list[position].first
                }
            }
        // setupWithViewPager builds the tabs from the adapter's page titles, so the adapter has to
        // be assigned before this call.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        // Set after the tabs are linked, so the tab strip's selection follows the chosen page.
        findViewById<ViewPager>(R.id.viewPager).currentItem = index
    }

    override fun getContentView(): Int {
        return R.layout.activity_tab_viewpager_layout
    }

}
