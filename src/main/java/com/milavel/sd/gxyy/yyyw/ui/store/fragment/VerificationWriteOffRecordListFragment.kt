/*
 * Shows a paged list of write-off code records filtered by a source string and a start and end
 * time. show() converts the times to seconds and stores them with the source in the arguments, and
 * initWidget reads them back. Every request sends the same three values as strings to the view
 * model: the first page from initData, a pull-to-refresh and a load-more. Refresh results replace
 * the adapter's rows and load-more results are appended, each also ending its spinner.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.store.adapter.CodeCloseRecordListAdapter
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreCenterViewModel
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import kotlinx.android.synthetic.main.refresh_list_layout.*

class VerificationWriteOffRecordListFragment : BaseVMFragment<StoreCenterViewModel>() {

    private var source = ""
    private var startTime = 0L
    private var endTime = 0L

    override fun initWidget(root: View) {
        // Missing values fall back to an empty source and to times of 0, which are sent as "0".
        source = mBundle?.getString("source") ?: ""
        startTime = mBundle?.getLong("startTime") ?: 0L
        endTime = mBundle?.getLong("endTime") ?: 0L
        super.initWidget(root)
        // No further division happens here because show() already stored seconds. For example, a
        // stored 90 is sent as "90".
        refreshLayout.setOnRefreshListener {
            mViewModel.getOffCodeRecord(
                isMore = false,
                source,
                startTime.toString(),
                endTime.toString()
            )
        }
            .setOnLoadMoreListener {
                mViewModel.getOffCodeRecord(
                    isMore = true,
                    source,
                    startTime.toString(),
                    endTime.toString()
                )
            }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        // No click listener is set, so tapping a row does nothing.
        mAdapter.setEmptyView(NoDataView(mContext!!))
    }

    override fun initData() {
        super.initData()
        mViewModel.getOffCodeRecord(
            isMore = false,
            source,
            startTime.toString(),
            endTime.toString()
        )
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            offCodeRecordRefresh.observe(this@VerificationWriteOffRecordListFragment) {
                refreshLayout.finishRefresh()
                mAdapter.setList(it)
            }
            offCodeRecordLoadMore.observe(this@VerificationWriteOffRecordListFragment) {
                refreshLayout.finishLoadMore()
                // A null page leaves the rows unchanged. An empty page turns on the no-more-data
                // footer, so the layout stops asking for more.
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

    // Created with the fragment, so it exists before initWidget and startObserve use it.
    private val mAdapter: CodeCloseRecordListAdapter = CodeCloseRecordListAdapter(arrayListOf())

    override fun getLayoutId(): Int {
        return R.layout.refresh_list_layout
    }

    companion object {
        // Times come in milliseconds and are stored in seconds
        fun show(
            source: String,
            startTime: Long,
            endTime: Long
        ): VerificationWriteOffRecordListFragment {
            val verificationWriteOffRecordListFragment = VerificationWriteOffRecordListFragment()
            // Integer division truncates. For example, 5999 ms is stored as 5, so any sub-second
            // part of the range is lost. Kept in the arguments, so a tab the system recreates
            // keeps its filter.
            verificationWriteOffRecordListFragment.arguments = Bundle().apply {
                putString("source", source); putLong("startTime", startTime / 1000); putLong("endTime", endTime / 1000)
            }
            return verificationWriteOffRecordListFragment
        }
    }

}
