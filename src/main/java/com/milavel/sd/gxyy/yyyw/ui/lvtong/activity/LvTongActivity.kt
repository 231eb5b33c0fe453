/*
 * Hosts a two-page pager for browsing either doctors or hospitals, with a title bar whose right
 * button opens the search screen for whichever page is showing. injectDataToViewPager installs an
 * adapter that creates a doctor fragment at position 0 and a hospital fragment at position 1. It
 * then links the tab layout to the pager and styles the selected tab with a bold custom TextView.
 * The adapter records the current primary fragment in mCurFragment, and onClick reads the pager's
 * current item to choose the search type.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.fragment.GPDoctorFragment
import com.milavel.sd.gxyy.yyyw.ui.lvtong.fragment.GPHospitalFragment
import com.milavel.sd.gxyy.yyyw.ui.search.activity.SearchActivity
import com.milavel.sd.gxyy.yyyw.view.FragmentPagerAdapter

class LvTongActivity : BaseActivity(), View.OnClickListener {

    /**
     * Stays null until the pager first sets a primary item, and that first null is what lets
     * commitUpdate run once.
     */
    private var mCurFragment: Fragment? = null

    /**
     * Assigned in injectDataToViewPager during initData; reading it before then throws, because it
     * is lateinit.
     */
    private lateinit var mAdapter: FragmentPagerAdapter

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.titleRight).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        injectDataToViewPager()
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.titleBack) -> {
                finish()
            }
            findViewById<ImageView>(R.id.titleRight) -> {
                // Page 0 is the doctor tab and sends searchType "3"; any other page, here only
                // page 1, sends "4".
                if (findViewById<ViewPager>(R.id.viewPager).currentItem == 0) {
                    mContext?.startActivity(Intent(mContext, SearchActivity::class.java).also {
                        it.putExtra("searchType", "3")
                    })
                } else {
                    mContext?.startActivity(Intent(mContext, SearchActivity::class.java).also {
                        it.putExtra("searchType", "4")
                    })
                }

            }
        }
    }

    private fun injectDataToViewPager() {
        mAdapter =
            @SuppressLint("WrongConstant")
            object : FragmentPagerAdapter(supportFragmentManager) {
                override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
                    super.setPrimaryItem(container, position, item)
                    // The null check runs before the assignment, so commitUpdate is called only
                    // for the first primary item and skipped on later page changes.
                    if (mCurFragment == null) commitUpdate()
                    mCurFragment = item as Fragment
                }

                override fun getItem(position: Int): Fragment {
                    // Each call returns a new fragment instance: position 0 gives the doctor
                    // fragment and every other position gives the hospital fragment.
                    return if (position == 0) GPDoctorFragment() else GPHospitalFragment()
                }

                override fun getItemPosition(item: Any): Int {
                    // POSITION_NONE marks every item as gone whenever the data set is reported
                    // changed, so the pager drops all pages and requests them again instead of
                    // keeping them.
                    return PagerAdapter.POSITION_NONE
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return if (position == 0) "按医生" else "按医院"
                }

                override fun getCount(): Int {
                    // Fixed at two, which matches the two branches in getItem and getPageTitle.
                    return 2
                }
            }
        findViewById<ViewPager>(R.id.viewPager).adapter = mAdapter
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<TabLayout>(R.id.tabLayout).isSmoothScrollingEnabled = true
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                replaceTabCustomView(tab)
            }
        })
        // The listener is not told about the tab already selected by setupWithViewPager, so tab 0
        // is styled directly here.
        replaceTabCustomView(findViewById<TabLayout>(R.id.tabLayout).getTabAt(0))
    }

    private fun replaceTabCustomView(tab: TabLayout.Tab?) {
        tab?.let {
            val textView = TextView(mContext)
            // Styled the same as the tab view in GPHospitalDetailActivity2, except at 20sp instead
            // of 15sp.
            textView.textSize = 20f
            textView.typeface = Typeface.DEFAULT_BOLD
            textView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            textView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            textView.setTextColor(Color.parseColor("#167C76"))
            textView.text = it.text
            tab.customView = textView
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_lvtong_layout
    }
}
