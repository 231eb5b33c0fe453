/*
 * Lists offline receipt records filtered by payment type and time range. It starts with type "0"
 * and both times 0, and getData loads that unfiltered query at startup. Either custom-query button
 * opens CustomQueryActivity with isOfflineRecord set. A CustomQueryEvent received through EventBus
 * then stores the new type and times and calls getData again. Each getData shows a progress
 * dialog, and the observer closes it and replaces the adapter contents with the returned list.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.store.adapter.StoreOfflineRvRecordListAdapter
import com.milavel.sd.gxyy.yyyw.ui.store.bean.CustomQueryEvent
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreCenterViewModel
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import org.greenrobot.eventbus.Subscribe

class StoreOfflineReceiveRecordActivity : BaseVMActivity<StoreCenterViewModel>(), View.OnClickListener {
    private var endTime: Long = 0
    private var startTime: Long = 0
    /**
     * The adapter starts empty; the NoDataView set in initWidget shows whenever the list has no
     * items.
     */
    private val mAdapter = StoreOfflineRvRecordListAdapter(arrayListOf())
    private var type = "0"

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<TextView>(R.id.recordCustomQuery).setOnClickListener(this)
        findViewById<TextView>(R.id.btmBtnCustom).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter.setEmptyView(NoDataView(mContext!!))
    }

    override fun initData() {
        super.initData()
        getData()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.offlineRecordListResp.observe(this) { t ->
            dismissProgressDialog()
            // setList replaces the whole list, so each query's result replaces the previous one.
            mAdapter.setList(t)
        }
    }

    override fun onClick(v: View?) {
        // The clicked view is matched against fresh lookups of the same ids.
        when (v) {
            findViewById<ImageView>(R.id.titleBack) -> finish()
            findViewById<TextView>(R.id.recordCustomQuery),
            findViewById<TextView>(R.id.btmBtnCustom)
            -> mContext?.startActivity(
                Intent(
                    mContext,
                    CustomQueryActivity::class.java
                )
                    .apply { putExtra("isOfflineRecord", true) })

        }
    }

    @Subscribe
    fun onCustomQueryEvent(event: CustomQueryEvent) {
        findViewById<TextView>(R.id.recordCustomQuery).text =
            StringUtils.stampToDateDurationBill(event.startTime, event.endTime)
        // The bottom bar is hidden once a custom query has been applied.
        findViewById<LinearLayoutCompat>(R.id.btmLayout).visibility = View.GONE
        startTime = event.startTime
        endTime = event.endTime
        // Maps the selection label to the type code: 全部 gives "0", 现金 gives "1", and any other
        // label gives "2". This matches the detail screen, where "1" means cash.
        type = when (event.selectType) {
            "全部" -> "0"
            "现金" -> "1"
            else -> "2"
        }
        getData()
    }

    private fun getData() {
        showProgressDialog()
        // Times are kept in milliseconds and sent as whole seconds: 1700000000123 becomes
        // "1700000000", and the initial 0 is sent as "0".
        mViewModel.getOfflineRecordList(
            type, (startTime / 1000).toString(), (endTime / 1000).toString()
        )
    }

    override fun getContentView(): Int {
        return R.layout.activity_store_offline_receive_record_layout
    }

    override fun providerVMClass(): Class<StoreCenterViewModel> {
        return StoreCenterViewModel::class.java
    }

}
