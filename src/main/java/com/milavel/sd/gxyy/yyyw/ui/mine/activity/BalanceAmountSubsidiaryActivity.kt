/*
 * Shows balance records in three tabs, all, income and expense, passing type "0", "1" or "2" with
 * the current time range to each list fragment. The title icon opens CustomQueryActivity; when a
 * CustomQueryEvent arrives, the handler updates the date label and range, remembers the open tab
 * and rebuilds the pager so every tab queries the new range.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.fragment.BalanceAmountSubsidiaryListFragment
import com.milavel.sd.gxyy.yyyw.ui.store.activity.CustomQueryActivity
import com.milavel.sd.gxyy.yyyw.ui.store.bean.CustomQueryEvent
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

import kotlin.Pair

import kotlinx.android.synthetic.main.activity_balance_amount_subsidiary_layout.*

import org.greenrobot.eventbus.Subscribe

class BalanceAmountSubsidiaryActivity : BaseActivity() {
    override fun getContentView(): Int = R.layout.activity_balance_amount_subsidiary_layout

    var currentPage = 0
    /**
     * startTime and endTime stay 0 until a CustomQueryEvent arrives, so the first pager build
     * hands zeros to each fragment.
     */
    var startTime: Long = 0
    var endTime: Long = 0

    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener { finish() }
        titleRightIv.setOnClickListener {
            startActivity(Intent(this, CustomQueryActivity::class.java))
        }
    }

    override fun initData() {
        super.initData()
        dateFilterTv.visibility = View.VISIBLE
        dateFilterTv.text = "展示近一个月明细"
        initViewPager()
    }

    private fun initViewPager() {
        //每个tab的标题及对应的fragment
        val list = mutableListOf<Pair<String, Fragment>>()
        list.add(
            Pair(
                "全部", BalanceAmountSubsidiaryListFragment.show(
                    "0", startTime = startTime,
                    endTime = endTime
                )
            )
        )
        list.add(
            Pair(
                "收入", BalanceAmountSubsidiaryListFragment.show(
                    "1", startTime = startTime,
                    endTime = endTime
                )
            )
        )
        list.add(
            Pair(
                "支出", BalanceAmountSubsidiaryListFragment.show(
                    "2", startTime = startTime,
                    endTime = endTime
                )
            )
        )


        // A new adapter over a new list replaces all three fragments; within one adapter getItem
        // hands back the same prebuilt instance for each position.
        viewPager.adapter = object :
            androidx.fragment.app.FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = list[position].second

            override fun getCount(): Int = list.size

            override fun getPageTitle(position: Int): CharSequence = list[position].first

        }
        tabLayout.setupWithViewPager(viewPager)
        viewPager.currentItem = currentPage
    }

    @Subscribe
    fun onCustomQueryEvent(event: CustomQueryEvent) {
        dateFilterTv.visibility = View.VISIBLE
        dateFilterTv.text = StringUtils.stampToDateDurationBill(event.startTime, event.endTime)
        startTime = event.startTime
        endTime = event.endTime
        // Saved before the rebuild so the same tab reopens: a query made on 支出 leaves the pager on
        // index 2.
        currentPage = viewPager.currentItem
        initViewPager()
    }
}
