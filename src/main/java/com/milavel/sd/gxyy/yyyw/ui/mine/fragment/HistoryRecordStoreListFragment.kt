/*
 * Shows the user's browsing history of stores as a pull-to-refresh, paged list. Tapping a row
 * opens the store's detail page and a long press offers deletion. All fetches go through getData,
 * which adds the cached location to each request to HistoryViewModel, and the answers arrive on
 * refreshData or loadMoreData. Deletion takes two steps: the pressed position is stored and the
 * delete is requested, then the response removes that row and resets the stored position.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.fragment

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.kotlin.dip
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.adapter.FavStoreListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.HistoryViewModel
import com.milavel.sd.gxyy.yyyw.view.DelPopup
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import razerdp.basepopup.BasePopupWindow

class HistoryRecordStoreListFragment : BaseVMFragment<HistoryViewModel>() {

    /**
     * Latitude and longitude are read once, when the fragment is created, so a location cached
     * later is not used by this instance. Both are null if no location is cached.
     */
    private val lat = AccountHelper.getCacheLocation()?.latitude
    private val lng = AccountHelper.getCacheLocation()?.longitude
    val mAdapter = FavStoreListAdapter(mutableListOf())
    private var currentPosition = -1

    override fun initWidget(root: View) {
        super.initWidget(root)

        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.setOnRefreshListener {
                getData(false)
            }
            ?.setOnLoadMoreListener {
                getData(true)
            }

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(mContext)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter

        mAdapter.setEmptyView(NoDataView(mContext!!).setText("没有门店的浏览记录~"))

        mAdapter.setOnItemClickListener { _, _, pos ->

            mContext?.let { ctx ->
                val suid = mAdapter.getItem(pos)?.suid
                ctx.startActivity(Intent(ctx, MerchantDetailActivity::class.java).putExtra("param", suid))
            }
        }

        mAdapter.setOnItemLongClickListener { _, v, pos ->

            val win = DelPopup(mContext) {
                //点击删除事件
                mAdapter.setCurrentItemBg(-1)
                currentPosition = pos
                val cId = mAdapter.getItem(pos).uc_id
                // A null uc_id is sent as an empty string.
                mViewModel.delCollection(cId ?: "")

            }.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    //dismiss listener
                    mAdapter.setCurrentItemBg(-1)
                }
            }).setPopupGravity(Gravity.CENTER or Gravity.TOP)
            win.setOffsetY(dip(10))
            win.setBackgroundColor(Color.TRANSPARENT)
            win.showPopupWindow(v)
            // Marks the pressed position while the popup shows; delete and dismissal both clear it
            // back to -1. Returning true consumes the long click.
            mAdapter.setCurrentItemBg(pos)
            true
        }
    }

    override fun initData() {
        super.initData()
        getData(false)
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads the first page, in addition to the load requested from initData.
        getData(false)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.refreshData.observe(this) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            mAdapter.setList(it)
        }
        mViewModel.loadMoreData.observe(this) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            // An empty page turns off further load-more, and appending it changes nothing.
            if (it.isEmpty()) view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                ?.setNoMoreData(true)
            mAdapter.addData(it)
        }

        mViewModel.delHistoryResp.observe(this){
            mAdapter.removeAt(currentPosition)
            // Clearing the stored position after removal means a later response with no new
            // long-press delete passes -1 instead of an old row.
            currentPosition = -1
        }

    }

    private fun getData(isMore: Boolean) {
        // isMore picks the first or the next page. The fixed "1" is passed as given, and a missing
        // coordinate becomes an empty string.
        mViewModel.getHistoryStoreList(isMore, "1", lat ?: "", lng ?: "")
    }

    override fun getLayoutId(): Int {
        return R.layout.refresh_list_layout
    }

    override fun providerVMClass(): Class<HistoryViewModel> {
        return HistoryViewModel::class.java
    }
}
