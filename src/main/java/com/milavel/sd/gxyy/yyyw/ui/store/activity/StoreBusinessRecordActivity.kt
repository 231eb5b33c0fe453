/*
 * Lists payment records or refund records, depending on the "param" type, where "1" means payments
 * and any other value means refunds. getData requests records for the type and the time range in
 * seconds, and the observer hands the list to the adapter. Both custom-query controls open
 * CustomQueryActivity. A CustomQueryEvent delivered to the subscriber sets the range, updates the
 * label, hides the bottom bar and reloads.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.store.adapter.StoreBusinessRecordListAdapter
import com.milavel.sd.gxyy.yyyw.ui.store.bean.CustomQueryEvent
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreCenterViewModel
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.view.NoDataView

import kotlinx.android.synthetic.main.activity_sotre_business_record_layout.*

import org.greenrobot.eventbus.Subscribe

class StoreBusinessRecordActivity : BaseVMActivity<StoreCenterViewModel>(), View.OnClickListener {
    private val mAdapter = StoreBusinessRecordListAdapter(ArrayList())

    /**
     * Defaults to "1" when the extra is absent, and is also passed to the adapter.
     */
    private var type = "1"
    /**
     * Millisecond timestamps; both stay 0 until a custom query arrives.
     */
    private var startTime = 0L
    private var endTime = 0L

    override fun getContentView(): Int = R.layout.activity_sotre_business_record_layout

    override fun initBundle(bundle: Bundle?): Boolean {
        type = bundle?.getString("param") ?: "1"
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()

        titleBack.setOnClickListener(this)
        titleTv.text = if (type == "1") "收款记录" else "退款记录"

        btmTipTv.text =
            if (type == "1") "仅展示近1个月记录，查看更多请选择" else "仅展示近12个月记录，查看更多请选择"
        recordCustomQuery.setOnClickListener(this)
        btmBtnCustom.setOnClickListener(this)

        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        mAdapter.setEmptyView(NoDataView(mContext!!))
        mAdapter.type = type
    }

    override fun initData() {
        super.initData()

        getData()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.incomeRefundRecordData.observe(this, Observer {
            dismissProgressDialog()
            // Replaces the whole list, and the NoDataView shows when it is empty.
            mAdapter.setList(it)
        })
    }

    override fun providerVMClass(): Class<StoreCenterViewModel> = StoreCenterViewModel::class.java

    override fun onClick(v: View?) {
        when (v) {
            titleBack -> finish()

            recordCustomQuery, btmBtnCustom -> {
                mContext.startActivity(Intent(mContext, CustomQueryActivity::class.java))
            }
        }
    }

    /**
     * Runs for each CustomQueryEvent posted to an EventBus this activity is registered with.
     */
    @Subscribe
    fun onCustomQueryEvent(event: CustomQueryEvent) {
        recordCustomQuery.text =
            StringUtils.stampToDateDurationBill(event.startTime, event.endTime)
        btmLayout.visibility = View.GONE

        startTime = event.startTime
        endTime = event.endTime

        getData()
    }

    private fun getData() {
        showProgressDialog()
        // Converts milliseconds to whole seconds by integer division, for example 1500999 becomes
        // "1500", and 0 stays "0".
        mViewModel.getIncomeRefundRecord(type, (startTime / 1000).toString(), (endTime / 1000).toString())
    }
}
