/*
 * Shows one hospital's details and a tabbed pager of its departments, keyed by the hospitalId read
 * from the launch bundle. initData asks the view model for the department list and the hospital
 * detail, and startObserve handles each result: the detail fills the header and the department
 * list builds the pager. Each department tab holds a doctor fragment created from the hospital id
 * and that department's id. The selected tab is drawn with a bold custom TextView, while
 * unselected tabs fall back to their plain title.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.activity

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPDepAdsBean
import com.milavel.sd.gxyy.yyyw.ui.lvtong.fragment.GPHospitalDetailDoctorFragment
import com.milavel.sd.gxyy.yyyw.ui.lvtong.viewmodel.GPHospitalViewModel
import com.milavel.sd.gxyy.yyyw.view.FoldTextView

class GPHospitalDetailActivity2 : BaseVMActivity<GPHospitalViewModel>(), View.OnClickListener {

    /**
     * Read again when each department fragment is built, so it has to hold the bundle value before
     * the department list arrives.
     */
    var hospitalId = ""

    override fun initBundle(bundle: Bundle?): Boolean {
        hospitalId = bundle?.getString("hospitalId") ?: ""
        // A missing or empty id returns false without calling the base; any non-empty id defers to
        // the base result.
        return if (hospitalId.isEmpty()) {
            false
        } else {
            super.initBundle(bundle)
        }
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        // Only the hospital-detail observer dismisses this dialog; the department list response
        // does not.
        showProgressDialog()
        getMViewModel().departmentList("2")
        getMViewModel().getHospitalDetail(hospitalId)
    }

    override fun startObserve() {
        super.startObserve()
        getMViewModel().hospDetail.observe(this) {
            dismissProgressDialog()
            findViewById<TextView>(R.id.hospitalName).text = it.name
            findViewById<TextView>(R.id.hospitalAddress).text = it.address
            findViewById<FoldTextView>(R.id.tv_info).text = it.intro
            // Only the exact string "1" shows the first tag; any other value hides it with GONE,
            // so it takes no space in the layout.
            if (it.is_topThree == "1") {
                findViewById<TextView>(R.id.tag1).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tag1).visibility = View.GONE
            }
            // A label of "1" picks the first text and every other value picks the second, so tag2
            // always shows one of the two.
            if (it.label == "1") {
                findViewById<TextView>(R.id.tag2).text = "公立"
            } else {
                findViewById<TextView>(R.id.tag2).text = "私立"
            }
        }
        getMViewModel().depAdsListResp.observe(this) {
            injectDataToViewPager(it)
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.backIv) -> finish()
            else -> {}
        }
    }

    private fun injectDataToViewPager(depList: List<GPDepAdsBean>) {
        val list = arrayListOf<Pair<String, Fragment>>()
        // Each department becomes one (name, fragment) pair in list order, and that order fixes
        // both the tab order and the tab titles.
        depList.map {
            list.add(
                Pair(
                    it.name, GPHospitalDetailDoctorFragment.getInstance(
                        hospitalId, it.id
                    )
                )
            )
        }
        // The adapter hands back the fragments built above rather than creating new ones, and
        // getItem, getCount and getPageTitle all index the same list.
        val pagerAdapter = object : FragmentStatePagerAdapter(
            supportFragmentManager
        ) {
            override fun getItem(position: Int): Fragment {
                return list[position].second
            }

            override fun getCount(): Int {
                return list.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return list[position].first
            }
        }

        findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
        // setupWithViewPager builds one tab per page from getPageTitle, so the tabs take the
        // department names.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<TabLayout>(R.id.tabLayout).isSmoothScrollingEnabled = true
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Clearing the custom view makes the tab draw its own text again, so only the selected
            // tab shows the styled view.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                replaceTabCustomView(tab)
            }
        })
        // Adding the listener does not report the tab that setupWithViewPager already selected, so
        // the first tab is styled directly here. With an empty department list, getTabAt(0) is
        // null and nothing happens.
        replaceTabCustomView(findViewById<TabLayout>(R.id.tabLayout).getTabAt(0))
    }

    private fun replaceTabCustomView(tab: TabLayout.Tab?) {
        tab?.let {
            // A new TextView is built on every selection. It copies the tab's current text at 15sp
            // in bold and a fixed colour, centred in the full tab area.
            val textView = TextView(mContext)
            textView.textSize = 15f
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
        return R.layout.activity_gp_hospital_detail2_layout
    }

    override fun providerVMClass(): Class<GPHospitalViewModel>? {
        return GPHospitalViewModel::class.java
    }
}
