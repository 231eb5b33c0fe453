/*
 * Shows a favourites screen with two tabs, one for stores and one for information, each backed by
 * a fragment in a ViewPager. initWidget sets up the title, the back arrow and a centred,
 * fixed-width TabLayout. initData builds an ordered list of title and fragment pairs and serves it
 * through a FragmentStatePagerAdapter. It then links the TabLayout to the pager, so tab labels
 * come from that list.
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
import com.milavel.sd.gxyy.yyyw.ui.mine.fragment.MyFavInformListFragment
import com.milavel.sd.gxyy.yyyw.ui.mine.fragment.MyFavStoreListFragment

import kotlin.Pair

//我的收藏 【店铺 和 资讯】
class MyFavActivity : BaseActivity(){


    override fun getContentView(): Int {
        return R.layout.activity_tab_viewpager_layout
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.titleTv).setText("我的收藏")
        // With MODE_FIXED and GRAVITY_CENTER the tabs share the bar width and sit centred, which
        // suits the two tabs added in initData.
        findViewById<TabLayout>(R.id.tabLayout).setTabGravity(TabLayout.GRAVITY_CENTER)
        findViewById<TabLayout>(R.id.tabLayout).setTabMode(TabLayout.MODE_FIXED)
    }


    override fun initData() {
        super.initData()
        // List order is tab order: index 0 is the store tab and index 1 the information tab. The
        // adapter's three methods all read from this one list.
        val pairTabFragmentList:MutableList<Pair<String, Fragment>> = mutableListOf<Pair<String, Fragment>>()
        pairTabFragmentList.add(Pair("店铺",MyFavStoreListFragment()))
        pairTabFragmentList.add(Pair("资讯",MyFavInformListFragment()))
        findViewById<ViewPager>(R.id.viewPager).adapter = object :FragmentStatePagerAdapter(supportFragmentManager){
            override fun getPageTitle(position: Int): CharSequence? {
                return pairTabFragmentList[position].first
            }

            // Returns the fragment instance already held in the list instead of creating a new one
            // on each call.
            override fun getItem(position: Int): Fragment {
                return pairTabFragmentList[position].second
            }

            override fun getCount(): Int {
                return pairTabFragmentList.size
            }

        }

        // Tabs are built from the adapter's getCount and getPageTitle, so two tabs appear.
        // Selecting a tab and swiping the pager keep each other in step.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

    }

}
