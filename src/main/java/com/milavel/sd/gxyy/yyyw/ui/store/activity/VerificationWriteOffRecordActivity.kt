/*
 * Shows write-off records in three tabs, each holding a VerificationWriteOffRecordListFragment
 * built with a type code and the current start and end times. The title's right button opens
 * CustomQueryActivity. When a CustomQueryEvent arrives, onCustomQueryEvent shows the chosen range,
 * stores the new times and the visible tab, then calls initViewPager again so fresh fragments get
 * the new range. startTime and endTime stay 0 until the first event.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.store.bean.CustomQueryEvent
import com.milavel.sd.gxyy.yyyw.ui.store.fragment.VerificationWriteOffRecordListFragment
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreCenterViewModel
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

import kotlinx.android.synthetic.main.activity_tab_viewpager_layout.*

import org.greenrobot.eventbus.Subscribe

/**
 * 文件描述：核销记录
 * ------------------------------------------------------
 */
class VerificationWriteOffRecordActivity : BaseVMActivity<StoreCenterViewModel>() {
    /**
     * Passed to every list fragment when the pager is built, so a change only takes effect through
     * another initViewPager call.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    /**
     * Tab to select after a rebuild, so a new query keeps the user on the tab they were viewing.
     */
    private var currentPage = 0

    override fun getContentView(): Int {
        return R.layout.activity_tab_viewpager_layout
    }

    override fun providerVMClass(): Class<StoreCenterViewModel> {
        return StoreCenterViewModel::class.java
    }

    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener {
            finish()
        }
        titleTv.text = "核销记录"
        titleRightTv.visibility = View.VISIBLE
        titleRightTv.text = "自定义查询"
        titleRightTv.setOnClickListener {
            // mContext is nullable; when it is null the click does nothing.
            mContext?.let {
                it.startActivity(Intent(it, CustomQueryActivity::class.java))
            }
        }
    }

    override fun initData() {
        super.initData()
        initViewPager()
    }

    private fun initViewPager() {
        // Tab order comes from this list: index 0 uses code "0", index 1 uses "2", index 2 uses
        // "1". The codes do not follow tab order.
        val list = ArrayList<Pair<String, Fragment>>()
        list.add(Pair("全部", VerificationWriteOffRecordListFragment.show("0", startTime, endTime)))
        list.add(Pair("预约服务", VerificationWriteOffRecordListFragment.show("2", startTime, endTime)))
        list.add(Pair("转诊套餐", VerificationWriteOffRecordListFragment.show("1", startTime, endTime)))
        // A new adapter is made on each call, and getItem returns the fragment instances created
        // above rather than building new ones.
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(i: Int): Fragment {
                return list[i].second
            }

            override fun getCount(): Int {
                return list.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return list[position].first
            }
        }
        // Tab titles come from getPageTitle, so the adapter must be set before this call.
        tabLayout.setupWithViewPager(viewPager)
        viewPager.currentItem = currentPage
    }

    /**
     * Runs when a CustomQueryEvent is posted on EventBus.
     */
    @Subscribe
    fun onCustomQueryEvent(event: CustomQueryEvent) {
        dateFilterTv.visibility = View.VISIBLE
        dateFilterTv.text = StringUtils.stampToDateDurationBill(event.startTime, event.endTime)
        startTime = event.startTime
        endTime = event.endTime
        // Read before initViewPager replaces the adapter, then reapplied at the end of
        // initViewPager.
        currentPage = viewPager.currentItem
        initViewPager()
    }
}
