/*
 * Shows a paged list of the user's coupons, filtered by the state and cType strings read from the
 * bundle in initWidget. Every resume, and every pull-to-refresh, asks CouponViewModel for the
 * first page, and load-more asks for the next. Results come back through refreshData, which
 * replaces the list, and loadMoreData, which appends to it. An empty result stops further paging.
 * When the list is empty, a no-data view with a coupon icon and text is shown.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.mine.adapter.CouponListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.CouponViewModel
import com.milavel.sd.gxyy.yyyw.view.NoDataView

/**
 * 我的优惠券列表-Fragment
 */
class CouponListFragment : BaseVMFragment<CouponViewModel>() {
    override fun providerVMClass() = CouponViewModel::class.java
    override fun getLayoutId() = R.layout.refresh_list_layout
    /**
     * The adapter starts with an empty list and is filled only by the two observers in
     * startObserve.
     */
    private var mAdapter = CouponListAdapter(ArrayList())
    private var state = ""
    private var cType = ""

    override fun initWidget(root: View) {
        state = mBundle?.getString("state") ?: ""
        cType = mBundle?.getString("cType") ?: ""
        super.initWidget(root)
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.setOnRefreshListener {
                mViewModel.getData(false, state, cType)
            }
            ?.setOnLoadMoreListener {
                mViewModel.getData(true, state, cType)
            }
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter
        }
        mAdapter.setEmptyView(NoDataView(mContext!!).setText("暂无优惠券~").setIcon(R.mipmap.ic_no_coupon_img))
    }

    override fun onResume() {
        super.onResume()
        // This resume call is the only first load, since there is no initData override. It also
        // reloads the coupons each time the tab becomes visible again.
        mViewModel.getData(false, state, cType)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.refreshData.observe(this) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            mAdapter.setList(it)
        }
        mViewModel.loadMoreData.observe(this) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            // An empty page is taken as the end of the coupons, and load-more is turned off.
            if (it.isEmpty()) {
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setNoMoreData(true)
            }
            mAdapter.addData(it)
        }
    }

    companion object {
        /**
         * cType defaults to "", so a caller can filter by state alone.
         */
        fun show(state: String, cType: String = ""): CouponListFragment {
            val fragment = CouponListFragment()
            // Kept in the arguments, so a tab the system recreates lists the same coupons.
            fragment.arguments = Bundle().apply { putString("state", state); putString("cType", cType) }
            return fragment
        }
    }
}
