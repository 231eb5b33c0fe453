/*
 * Shows the goods browsing history as a two-column, paged pull-to-refresh grid backed by
 * HistoryViewModel. Refresh gestures, initData and onResume ask for the first page, and load-more
 * asks for the next one. The view model answers through goodRefreshData, which replaces the
 * adapter's list, and goodLoadMoreData, which appends to it. A long press opens a delete popup.
 * Confirming stores the row in currentPosition before the delete request, so the delHistoryResp
 * observer can remove that row. Tapping an item opens its detail screen with the item's id and
 * sku_id.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.fragment

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.kotlin.dip
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.mall.activity.GoodDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.mall.adapter.GoodListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.HistoryViewModel
import com.milavel.sd.gxyy.yyyw.view.DelPopup
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import kotlinx.android.synthetic.main.refresh_list_layout.*
import razerdp.basepopup.BasePopupWindow

class HistoryRecordGoodListFragment : BaseVMFragment<HistoryViewModel>() {
    var mAdapter = GoodListAdapter(arrayListOf())
    /**
     * Row awaiting deletion, -1 until a deletion is confirmed; the popup callback writes it and
     * the delHistoryResp observer reads it.
     */
    private var currentPosition: Int = -1

    override fun getLayoutId(): Int = R.layout.refresh_list_layout

    override fun providerVMClass(): Class<HistoryViewModel> = HistoryViewModel::class.java

    override fun initWidget(root: View) {
        super.initWidget(root)
        // false requests the first page and true the next page, feeding goodRefreshData and
        // goodLoadMoreData respectively.
        refreshLayout
            .setOnRefreshListener { getMViewModel().getHistoryGoodList(false) }
            .setOnLoadMoreListener { getMViewModel().getHistoryGoodList(true) }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // The two-column grid is the manager the list ends up using.
        recyclerView.layoutManager = GridLayoutManager(mContext, 2)
        recyclerView.adapter = mAdapter
        mAdapter.setEmptyView(NoDataView(mContext!!).setText("没有商品的浏览记录~"))
        mAdapter.setOnItemClickListener { _, _, position ->
            mContext?.let {
                val intent = Intent(mContext, GoodDetailActivity::class.java)
                intent.putExtra("param", mAdapter.getItem(position).id)
                intent.putExtra("skuId", mAdapter.getItem(position).sku_id)
                it.startActivity(intent)
            }
        }
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            DelPopup(mContext) {
                mAdapter.currentItemBg = -1
                currentPosition = position
                getMViewModel().delCollection(mAdapter.getItem(position).uc_id ?: "")
            }.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    // Dismissing without confirming also clears the highlight.
                    mAdapter.currentItemBg = -1
                }
            }).setPopupGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                .setOffsetY(dip(10)).setBackgroundColor(Color.TRANSPARENT)
                .showPopupWindow(view)
            // Highlights the pressed item while the popup is open; returning true consumes the
            // long press.
            mAdapter.currentItemBg = position
            true
        }
    }

    override fun initData() {
        super.initData()
        getMViewModel().getHistoryGoodList(false)
    }

    override fun onResume() {
        super.onResume()
        // Reloads from the first page on every resume, including after coming back from the detail
        // screen.
        getMViewModel().getHistoryGoodList(false)
    }

    override fun startObserve() {
        super.startObserve()
        getMViewModel().run {
            goodRefreshData.observe(this@HistoryRecordGoodListFragment, Observer {
                refreshLayout.finishRefresh()
                mAdapter.setList(it)
            })
            goodLoadMoreData.observe(this@HistoryRecordGoodListFragment, Observer {
                refreshLayout.finishLoadMore()
                // An empty page ends paging, so further load-more is turned off.
                if (it.isEmpty()) {
                    refreshLayout.setNoMoreData(true)
                }
                mAdapter.addData(it)
            })
            delHistoryResp.observe(this@HistoryRecordGoodListFragment, Observer {
                // Drops the item at the position saved when the deletion was confirmed.
                mAdapter.removeAt(currentPosition)
            })
        }

    }
}
