/*
 * Shows the user's favourite stores in a pull-to-refresh list and lets them remove one with a long
 * press. Refresh and load-more gestures call getData, which asks the view model for a page near
 * the cached location. The view model's LiveData observers then replace or extend the adapter's
 * rows. For a removal, the item is queued in pendingRemovals before the request is sent. Each
 * browseAndCollect response then takes the oldest queued item and drops its row, so responses are
 * matched to requests in the order they were sent.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.fragment

import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.kotlin.dip
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.adapter.FavStoreListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.FavItem
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.FavViewModel
import com.milavel.sd.gxyy.yyyw.view.DelPopup
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import kotlinx.android.synthetic.main.refresh_list_layout.*
import razerdp.basepopup.BasePopupWindow

class MyFavStoreListFragment : BaseVMFragment<FavViewModel>() {

    /**
     * Read once when the fragment is built. With no cached location both are null, and getData
     * sends empty strings instead.
     */
    private val lat = AccountHelper.getCacheLocation()?.latitude
    private val lng = AccountHelper.getCacheLocation()?.longitude
    /**
     * First-in, first-out queue: items are added when a removal is confirmed and taken from the
     * front as responses arrive.
     */
    private val pendingRemovals = mutableListOf<FavItem>()
    val mAdapter = FavStoreListAdapter(mutableListOf())

    override fun getLayoutId(): Int = R.layout.refresh_list_layout

    override fun initWidget(root: View) {
        super.initWidget(root)
        refreshLayout
            .setOnRefreshListener { getData(false) }
            .setOnLoadMoreListener { getData(true) }
        recyclerView.layoutManager =
            LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        // Shown by the adapter whenever its list is empty, including after the last favourite is
        // removed.
        mAdapter.setEmptyView(NoDataView(mContext!!).setText("没有收藏的门店~"))
        mAdapter.setOnItemClickListener { _, _, position ->
            mContext?.let {
                val suid = mAdapter.getItem(position)?.suid
                it.startActivity(Intent(it, MerchantDetailActivity::class.java).putExtra("param", suid))
            }
        }
        // Long press highlights the item and offers to remove it from favourites
        mAdapter.setOnItemLongClickListener { _, view, position ->
            DelPopup(mContext) {
                mAdapter.setCurrentItemBg(-1)
                // Remember the item so the response observer removes the right row once the
                // request returns.
                pendingRemovals.add(mAdapter.getItem(position))
                mViewModel.browseAndCollect(mAdapter.getItem(position).id ?: "", "1")
            }.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    mAdapter.setCurrentItemBg(-1)
                }
            }).apply {
                setPopupGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                setOffsetY(dip(10))
                setBackgroundColor(0)
            }.showPopupWindow(view)
            // Runs right after the popup opens, so the pressed row stays highlighted while the
            // popup is visible.
            mAdapter.setCurrentItemBg(position)
            return@setOnItemLongClickListener true
        }
    }

    override fun initData() {
        super.initData()
        getData(isMore = false)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            refreshData.observe(this@MyFavStoreListFragment) {
                refreshLayout.finishRefresh()
                mAdapter.setList(it)
            }
            loadMoreData.observe(this@MyFavStoreListFragment) {
                refreshLayout.finishLoadMore()
                // An empty page stops further load-more calls until the list is refreshed.
                // Appending the empty list leaves the rows unchanged.
                if (it.isEmpty()) {
                    refreshLayout
                        .setNoMoreData(true)
                }
                mAdapter.addData(it)
            }
            browseAndCollectResp.observe(this@MyFavStoreListFragment) {
                // The item saved when removal was confirmed picks the row to drop.
                if (pendingRemovals.isNotEmpty()) {
                    // indexOf finds the row by equality with the queued item. If a refresh has
                    // already dropped that item, index is -1 and no row is removed, but the queue
                    // entry is still used up.
                    val index = mAdapter.data.indexOf(pendingRemovals.removeAt(0))
                    if (index >= 0) mAdapter.removeAt(index)
                }
            }
        }
    }

    private fun getData(isMore: Boolean) {
        mViewModel.getFocusList(isMore, "1", lat ?: "", lng ?: "")
    }

    override fun providerVMClass(): Class<FavViewModel> = FavViewModel::class.java

}
