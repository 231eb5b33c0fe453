/*
 * Shows a paged list of account flow entries filtered by log type, status and a time range, and
 * can open a withdrawal result screen for tapped rows. show() stores the filter in the arguments.
 * initWidget copies it into fields and registers with EventBus, and getData sends it to the view
 * model for the first page, a refresh or the next page. A FlowStatusEvent swaps the status and
 * reloads from the first page. Two view model streams feed the adapter: a refresh replaces the
 * rows and a load-more appends them.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.store.activity.StoreWithdrawReqResultActivity
import com.milavel.sd.gxyy.yyyw.ui.store.adapter.StoreBillFlowListAdapter
import com.milavel.sd.gxyy.yyyw.ui.store.bean.FlowStatusEvent
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreCenterViewModel
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import kotlinx.android.synthetic.main.refresh_list_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class StoreBillFlowListFragment : BaseVMFragment<StoreCenterViewModel>() {

    var logType = ""
    var startTime = 0L
    var endTime = 0L
    var showDetail = false

    /**
     * Defaults to "0" both here and in show(), so an instance with no status argument filters the
     * same way as one created with the default.
     */
    var status = "0"
    override fun initWidget(root: View) {
        logType = mBundle?.getString("logType") ?: ""
        startTime = mBundle?.getLong("startTime") ?: 0L
        endTime = mBundle?.getLong("endTime") ?: 0L
        showDetail = mBundle?.getBoolean("showDetail") ?: false
        status = mBundle?.getString("status") ?: "0"
        super.initWidget(root)
        // Paired with the unregister in onDestroy. Without that call, EventBus would keep a
        // reference to this fragment after it is destroyed.
        EventBus.getDefault().register(this)
        refreshLayout.setOnRefreshListener { getData(false) }
            .setOnLoadMoreListener { getData(true) }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        mAdapter.setEmptyView(NoDataView(mContext!!))
        // Taps are wired only when show() was called with showDetail true. Even then, only rows
        // whose status is "7" open the result screen with their order_sn, and any other row
        // ignores the tap.
        if (showDetail) {
            mAdapter.setOnItemClickListener { _, _, i ->
                val item = mAdapter.getItem(i)
                if (item.status != "7") return@setOnItemClickListener
                mContext?.let {
                    var orderSn = item.order_sn
                    it.startActivity(
                        Intent(
                            it,
                            StoreWithdrawReqResultActivity::class.java
                        ).apply {
                            putExtra("param", orderSn)
                        })
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        getData(false)
    }

    // Times are kept in milliseconds and sent in seconds
    private fun getData(isMore: Boolean) {
        // For example, a start of 90500 ms is sent as "90", and the default of 0 is sent as "0".
        mViewModel.getAccountFlow(
            isMore,
            logType,
            status,
            (startTime / 1000).toString(),
            (endTime / 1000).toString()
        )
    }


    /**
     * Every registered instance of this fragment receives the event, so all open flow lists switch
     * to the same status. Writing it back into the arguments lets a recreated fragment start with
     * the new status, and the reload fetches the first page again.
     */
    @Subscribe
    fun onStatusEvent(event: FlowStatusEvent) {
        status = event.status
        arguments?.putString("status", status)
        getData(false)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            flowRefresh.observe(this@StoreBillFlowListFragment) {
                refreshLayout.finishRefresh()
                mAdapter.setList(it)
            }
            flowLoadMore.observe(this@StoreBillFlowListFragment) {
                refreshLayout.finishLoadMore()
                // A null page only ends the spinner. An empty page marks that no more data exists,
                // and appending it adds nothing.
                it ?: return@observe
                if (it.isEmpty()) {
                    refreshLayout.setNoMoreData(true)
                }
                mAdapter.addData(it)
            }
        }
    }

    override fun providerVMClass(): Class<StoreCenterViewModel> {
        return StoreCenterViewModel::class.java
    }

    private val mAdapter: StoreBillFlowListAdapter = StoreBillFlowListAdapter(arrayListOf())

    override fun getLayoutId(): Int {
        return R.layout.refresh_list_layout
    }

    companion object {
        fun show(
            logType: String,
            startTime: Long,
            endTime: Long,
            status: String = "0",
            showDetail: Boolean = false
        ): StoreBillFlowListFragment {
            val storeBillFlowListFragment = StoreBillFlowListFragment()
            // Kept in the arguments, so a tab the system recreates keeps its filter.
            storeBillFlowListFragment.arguments = Bundle().apply {
                putString("logType", logType); putLong("startTime", startTime); putLong("endTime", endTime)
                putString("status", status); putBoolean("showDetail", showDetail)
            }
            return storeBillFlowListFragment
        }
    }

}
