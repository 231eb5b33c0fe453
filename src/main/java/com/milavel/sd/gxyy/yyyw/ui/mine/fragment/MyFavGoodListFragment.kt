/*
 * Lists the user's favourited goods in a two-column grid with pull-to-refresh and load-more, opens
 * a detail screen on tap, and deletes an entry after a long-press popup is confirmed. Refresh
 * results replace the adapter's list, while load-more results are appended. A delete queues its
 * item in pendingDeletes before the request is sent, and every browseAndCollectResp emission takes
 * the oldest queued item off the list. Responses are assumed to arrive in request order.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.fragment

import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.kotlin.dip
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.mall.activity.GoodDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.mall.adapter.GoodListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.GoodItem
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.FavViewModel
import com.milavel.sd.gxyy.yyyw.view.DelPopup
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import kotlinx.android.synthetic.main.refresh_list_layout.*
import razerdp.basepopup.BasePopupWindow

class MyFavGoodListFragment : BaseVMFragment<FavViewModel>() {

    val mAdapter = GoodListAdapter(arrayListOf())

    /**
     * Items with a delete request in flight, oldest first; each delete response removes the oldest.
     */
    private val pendingDeletes = mutableListOf<GoodItem>()

    override fun getLayoutId(): Int = R.layout.refresh_list_layout

    override fun providerVMClass(): Class<FavViewModel>? = FavViewModel::class.java

    override fun initWidget(root: View) {
        super.initWidget(root)

        // False asks for a reload and true for the next page; the observers in startObserve stop
        // the matching spinner.
        refreshLayout.setOnRefreshListener { mViewModel.getFavGoodList(false) }

        refreshLayout.setOnLoadMoreListener { mViewModel.getFavGoodList(true) }

        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = GridLayoutManager(mContext, 2)
        recyclerView.adapter = mAdapter
        // The !! requires mContext to be attached here and throws otherwise.
        mAdapter.setEmptyView(NoDataView(mContext!!).setText("没有收藏的商品~"))

        mAdapter.setOnItemClickListener { _, _, position ->
            mContext?.let { context ->
                val intent = Intent(mContext, GoodDetailActivity::class.java)
                // The item's id and sku_id go to the detail screen as extras keyed "param" and
                // "skuId".
                intent.putExtra("param", mAdapter.getItem(position).id)
                intent.putExtra("skuId", mAdapter.getItem(position).sku_id)
                context.startActivity(intent)
            }
        }

        mAdapter.setOnItemLongClickListener { _, child, position ->
            val dmp: BasePopupWindow = with(
                DelPopup(mContext, {
                    mAdapter.currentItemBg = -1
                    // The item object is stored, not its position, so the response observer can
                    // find it even if rows have shifted; confirming A then B queues [A, B], and
                    // the first response removes A.
                    pendingDeletes.add(mAdapter.getItem(position))
                    // A null id is sent as an empty string.
                    mViewModel.browseAndCollect(mAdapter.getItem(position).id ?: "", "2")
                }).setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        mAdapter.currentItemBg = -1
                    }
                })
            ) {
                setPopupGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                setOffsetY(dip(10))
                setBackgroundColor(0)
            }
            dmp.showPopupWindow(child)
            // This highlights the pressed row while the popup is shown; both confirm and dismiss
            // reset it to -1.
            mAdapter.currentItemBg = position
            return@setOnItemLongClickListener true
        }
    }

    override fun initData() {
        super.initData()

        mViewModel.getFavGoodList(false)
    }

    override fun startObserve() {
        super.startObserve()

        mViewModel.goodRefreshData.observe(this) {
            MyFavGoodListFragment@ this.refreshLayout.finishRefresh()
            // setList replaces the whole list, dropping anything appended by earlier load-mores.
            mAdapter.setList(it)
        }

        mViewModel.goodLoadMoreData.observe(this) {
            MyFavGoodListFragment@ this.refreshLayout.finishLoadMore()
            if (it.isEmpty())
                // An empty page ends load-more until the next refresh resets the footer state.
                MyFavGoodListFragment@ this.refreshLayout.setNoMoreData(true)
            mAdapter.addData(it)
        }

        mViewModel.browseAndCollectResp.observe(this) {
            if (pendingDeletes.isNotEmpty()) {
                // indexOf relies on GoodItem equality; if a refresh already dropped the item, the
                // index is -1 and nothing is removed, but the queue entry is still consumed.
                val index = mAdapter.data.indexOf(pendingDeletes.removeAt(0))
                if (index >= 0) mAdapter.removeAt(index)
            }
        }
    }
}
