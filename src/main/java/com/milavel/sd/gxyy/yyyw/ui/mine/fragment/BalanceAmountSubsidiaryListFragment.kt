/*
 * Shows a paged list of balance log entries, filtered by logType, status and a start and end time.
 * The filters are read from the bundle in initWidget. Pull-to-refresh and initData request the
 * first page, and load-more requests the next one. Results come back through bRefresh, which
 * replaces the list, and bLoadMore, which appends to it; an empty page marks the end. A
 * FlowStatusEvent posted on the default EventBus changes the status filter and reloads. The
 * registration made in initWidget is undone in onDestroy. When showDetail is set, tapping an entry
 * with status "7" opens the withdraw result screen for its order_sn.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.mine.adapter.BalanceAmountListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.BalanceAmountViewModel
import com.milavel.sd.gxyy.yyyw.ui.store.activity.StoreWithdrawReqResultActivity
import com.milavel.sd.gxyy.yyyw.ui.store.bean.FlowStatusEvent
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BalanceAmountSubsidiaryListFragment : BaseVMFragment<BalanceAmountViewModel>() {
    override fun providerVMClass() = BalanceAmountViewModel::class.java
    override fun getLayoutId() = R.layout.refresh_list_layout

    var startTime: Long = 0
    var endTime: Long = 0
    var logType: String = ""
    var status: String = "0"
    private val mAdapter = BalanceAmountListAdapter(ArrayList())

    var showDetail = false

    override fun initWidget(root: View) {
        // Missing keys fall back to "" for logType, 0 for the times, false for showDetail and "0"
        // for status, the same defaults show() uses.
        logType = mBundle?.getString("logType") ?: ""
        startTime = mBundle?.getLong("startTime") ?: 0L
        endTime = mBundle?.getLong("endTime") ?: 0L
        showDetail = mBundle?.getBoolean("showDetail") ?: false
        status = mBundle?.getString("status") ?: "0"
        super.initWidget(root)
        EventBus.getDefault().register(this)
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.setOnRefreshListener {
                getData(false)
            }
            ?.setOnLoadMoreListener {
                getData(true)
            }
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter
        }
        mAdapter.setEmptyView(NoDataView(mContext!!))
        // Without showDetail no click listener is attached, so tapping a row does nothing.
        if (showDetail) {
            mAdapter.setOnItemClickListener { adapter, view, position ->
                mAdapter.getItem(position).apply {
                    if (status == "7") {
                        mContext?.let {
                            val intent = Intent(it, StoreWithdrawReqResultActivity::class.java)
                            intent.putExtra("param", order_sn)
                            it.startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        getData(false)
    }

    /**
     * The times are kept in milliseconds but sent as whole seconds in text, for example 90500
     * becomes "90". The isMore flag tells the view model whether to append a page or start over.
     */
    private fun getData(isMore: Boolean) {
        mViewModel.getBalanceList(
            isMore,
            logType,
            status,
            (startTime / 1000).toString(),
            (endTime / 1000).toString()
        )
    }

    /**
     * Every registered instance of this fragment receives the event, so all open tabs switch to
     * the same status.
     */
    @Subscribe
    fun onStatusEvent(event: FlowStatusEvent) {
        status = event.status
        // The new status is written back to the arguments, so a fragment the system recreates
        // comes back with the changed filter and not the one it was created with.
        arguments?.putString("status", status)
        getData(false)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun startObserve() {
        super.startObserve()
        // A refresh result replaces the whole list and stops the refresh spinner.
        mViewModel.bRefresh.observe(this) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            mAdapter.setList(it)
        }
        mViewModel.bLoadMore.observe(this) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            // An empty page is taken as the last page, and further load-more is switched off until
            // the refresh layout resets it.
            if (it.isEmpty()) {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setNoMoreData(true)
            }
            mAdapter.addData(it)
        }
    }

    companion object {
        /**
         * Status defaults to "0" and showDetail to false, so a caller that only gives a type and
         * range gets an unclickable list.
         */
        fun show(
            logType: String,
            startTime: Long,
            endTime: Long,
            status: String = "0",
            showDetail: Boolean = false
        ): BalanceAmountSubsidiaryListFragment {
            val fragment = BalanceAmountSubsidiaryListFragment()
            // Kept in the arguments, so a tab the system recreates keeps its filter.
            fragment.arguments = Bundle().apply {
                putString("logType", logType); putLong("startTime", startTime); putLong("endTime", endTime)
                putString("status", status); putBoolean("showDetail", showDetail)
            }
            return fragment
        }
    }
}
