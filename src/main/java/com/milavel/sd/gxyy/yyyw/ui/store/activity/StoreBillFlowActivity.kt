/*
 * Shows the store's bill flow in three tabs, each a StoreBillFlowListFragment built with a type
 * code ("0", "1", "2") and the current start and end times. The filter popup turns the picked
 * label into a status code and posts it as a FlowStatusEvent on the default EventBus. It also
 * updates the header text and flips the arrow icon while the popup is open. A CustomQueryEvent
 * received through @Subscribe stores the new time range, shows it as text and rebuilds the pager
 * so that new fragments get the range. Before the rebuild it saves the selected tab so the user
 * stays on it.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.content.Intent
import android.view.Gravity
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.ui.store.bean.CustomQueryEvent
import com.milavel.sd.gxyy.yyyw.ui.store.bean.FlowStatusEvent
import com.milavel.sd.gxyy.yyyw.ui.store.dialog.GridFilterPopupWindow
import com.milavel.sd.gxyy.yyyw.ui.store.fragment.StoreBillFlowListFragment
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.utils.setDrawableRight
import com.milavel.sd.gxyy.yyyw.utils.setTColor

import kotlinx.android.synthetic.main.activity_store_bill_flow_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import razerdp.basepopup.BasePopupWindow

class StoreBillFlowActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_store_bill_flow_layout
    }


    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener {
            finish()
        }

        titleRightIv.setOnClickListener {
            startActivity(Intent(this, CustomQueryActivity::class.java))
        }

        filterLayout.setOnClickListener {
            // Each label maps to one code in the when below, e.g. choosing "退款" posts
            // FlowStatusEvent("5"); the six labels all have a branch.
            GridFilterPopupWindow(mContext, mutableListOf("全部", "收款码", "服务预约", "退款", "提现", "提现返还"), object : GridFilterPopupWindow.OnSelectListener {
                override fun onSelect(item: String) {
                    topFilter.setTColor(R.color.green_167C76)
                    topFilter.text = item
                    when (item) {
                        "全部" -> {
                            EventBus.getDefault().post(FlowStatusEvent("0"))
                        }
                        "收款码" -> {
                            EventBus.getDefault().post(FlowStatusEvent("4"))
                        }
                        "服务预约" -> {
                            EventBus.getDefault().post(FlowStatusEvent("2"))
                        }
                        "退款" -> {
                            EventBus.getDefault().post(FlowStatusEvent("5"))
                        }
                        "提现" -> {
                            EventBus.getDefault().post(FlowStatusEvent("7"))
                        }
                        "提现返还" -> {
                            EventBus.getDefault().post(FlowStatusEvent("8"))
                        }
                    }
                }
            }).apply {
                // Restores the down arrow on every close, undoing the up arrow set after
                // showPopupWindow.
                setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        topFilter.setDrawableRight(R.mipmap.arrow_down_black)
                    }
                })
                setPopupGravity(Gravity.BOTTOM)
                setAlignBackground(true)
                showPopupWindow(filterLayout)
                topFilter.setDrawableRight(R.mipmap.arrow_up_black)
            }
        }
    }

    override fun initData() {
        super.initData()

        dateFilterTv.visibility = View.VISIBLE
        dateFilterTv.text = "展示近一个月明细"
        initViewPager()
    }

    /**
     * Both stay 0 until a CustomQueryEvent arrives, so the first fragments are built with 0 and 0.
     */
    var startTime: Long = 0
    var endTime: Long = 0

    /**
     * Tab to select after a rebuild; 0 on first load.
     */
    var currentPage: Int = 0

    private fun initViewPager() {


        // Rebuilt on every call, so each rebuild makes new fragment instances that carry the
        // latest startTime and endTime.
        val list = ArrayList<Pair<String, Fragment>>()
        list.add(Pair("全部", StoreBillFlowListFragment.show("0", startTime, endTime)))
        list.add(Pair("收入", StoreBillFlowListFragment.show("1", startTime, endTime)))
        list.add(Pair("支出", StoreBillFlowListFragment.show("2", startTime, endTime)))


        // Replaces any earlier adapter, so the old fragments are dropped in favour of this list.
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {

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

        // Tab titles come from getPageTitle, in list order.
        tabLayout.setupWithViewPager(viewPager)
        viewPager.currentItem = currentPage
    }


    @Subscribe
    fun onCustomQueryEvent(event: CustomQueryEvent) {
        dateFilterTv.visibility = View.VISIBLE
        dateFilterTv.text = StringUtils.stampToDateDurationBill(event.startTime, event.endTime)
        startTime = event.startTime
        endTime = event.endTime
        currentPage = viewPager.currentItem
        initViewPager()
    }

}
