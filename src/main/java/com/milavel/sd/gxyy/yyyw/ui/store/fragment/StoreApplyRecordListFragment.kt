/*
 * Shows a pull-to-refresh, paged list of apply records filtered by one status string, and opens a
 * record's detail screen when a row is tapped. The status comes from the arguments that show()
 * builds. initWidget reads it and wires refresh, load-more and taps, and initData asks the view
 * model for the first page. Results come back through two LiveData streams observed in
 * startObserve: a refresh result replaces the adapter's rows and a load-more result is appended to
 * them.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.store.activity.ApplyRecordDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.store.adapter.ApplyRecordListAdapter
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreApplyViewModel
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import kotlinx.android.synthetic.main.refresh_list_layout.*

class StoreApplyRecordListFragment : BaseVMFragment<StoreApplyViewModel>() {

    // Set only by show(), through the arguments; a fragment built another way requests the list
    // with an empty status.
    private var status: String = ""

    override fun initWidget(root: View) {
        status = mBundle?.getString("status") ?: ""
        super.initWidget(root)
        refreshLayout.setOnRefreshListener { mViewModel.getApplyList(isMore = false, status = status) }
            .setOnLoadMoreListener { mViewModel.getApplyList(isMore = true, status = status) }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        mAdapter.setEmptyView(NoDataView(mContext!!))
        // A tapped row passes its order_sn to the detail activity under the "param" extra. Nothing
        // happens while the fragment has no context.
        mAdapter.setOnItemClickListener { _, _, i ->
            mContext?.let {
                var orderSn = mAdapter.getItem(i).order_sn
                it.startActivity(Intent(it, ApplyRecordDetailActivity::class.java).apply {
                    putExtra("param", orderSn)
                })
            }
        }
    }

    override fun initData() {
        super.initData()
        mViewModel.getApplyList(isMore = false, status = status)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            refreshData.observe(this@StoreApplyRecordListFragment) {
                refreshLayout.finishRefresh()
                mAdapter.setList(it)
            }
            loadMoreData.observe(this@StoreApplyRecordListFragment) {
                refreshLayout.finishLoadMore()
                // A null page only ends the load-more spinner and leaves the list as it is. An
                // empty page switches the footer to its no-more-data state so that further
                // load-more pulls stop, and appending it adds no rows.
                it ?: return@observe
                if (it.isEmpty()) {
                    refreshLayout.setNoMoreData(true)
                }
                mAdapter.addData(it)
            }
        }
    }

    override fun providerVMClass(): Class<StoreApplyViewModel> {
        return StoreApplyViewModel::class.java
    }

    // Built when the fragment is constructed, so it already exists when initWidget attaches it and
    // gives it an empty view.
    private val mAdapter: ApplyRecordListAdapter = ApplyRecordListAdapter(arrayListOf())

    override fun getLayoutId(): Int {
        return R.layout.refresh_list_layout
    }

    companion object {
        fun show(status: String): StoreApplyRecordListFragment {
            val fragment = StoreApplyRecordListFragment()
            fragment.arguments = Bundle().apply { putString("status", status) }
            return fragment
        }
    }

}
