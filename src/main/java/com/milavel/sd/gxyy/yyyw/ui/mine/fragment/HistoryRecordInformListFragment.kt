/*
 * Shows the user's browsing history of articles as a pull-to-refresh, paged list, and lets a long
 * press delete one entry. Refresh and load-more gestures ask HistoryViewModel for the first or the
 * next page. The results come back through two LiveData streams: one replaces the adapter's list
 * and the other extends it. A delete stores the pressed position in currentPosition before calling
 * the view model, and the delete response later removes the row at that stored position, so the
 * two must stay in step.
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
import com.milavel.sd.gxyy.yyyw.ui.discover.activity.ArticleDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.discover.activity.ArticleVideoDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.discover.adapter.ArticleListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.HistoryViewModel
import com.milavel.sd.gxyy.yyyw.view.DelPopup
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import razerdp.basepopup.BasePopupWindow

class HistoryRecordInformListFragment : BaseVMFragment<HistoryViewModel>() {

    val mAdapter = ArticleListAdapter(mutableListOf())
    /**
     * Position of the row whose deletion was last requested. It is -1 until a delete is chosen and
     * is read when delHistoryResp fires.
     */
    private var currentPosition = -1

    override fun initWidget(root: View) {
        super.initWidget(root)

        // false asks for the first page and true for the next one. The answer arrives in
        // artRefreshData or artLoadMoreData below, whose observers also end the matching spinner.
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.setOnRefreshListener {
                mViewModel.getHistoryArticleList(false)
            }
            ?.setOnLoadMoreListener {
                mViewModel.getHistoryArticleList(true)
            }

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(mContext)

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        mAdapter.setEmptyView(NoDataView(mContext!!).setText("没有资讯的浏览记录~"))

        mAdapter.setOnItemClickListener { _, _, pos ->
            val item = mAdapter.getItem(pos)
            val id = item.id

            // A null or empty video_url opens the article page. Any other value takes the
            // video branch.
            if (item.video_url.isNullOrEmpty()) {
                mContext?.let { ctx ->
                    ctx.startActivity(Intent(ctx, ArticleDetailActivity::class.java).putExtra("param", id))
                }
            } else {
                mContext?.let { ctx ->
                    ctx.startActivity(Intent(ctx, ArticleVideoDetailActivity::class.java).putExtra("param", id))
                }
            }

        }

        // A long press opens a delete popup anchored to the pressed view. currentItemBg holds the
        // pressed position while the popup shows and goes back to -1 on dismissal or on delete.
        // Returning true marks the long click as handled.
        mAdapter.setOnItemLongClickListener { _, v, pos ->
            val win = DelPopup(mContext) {
                //点击删除事件
                mAdapter.currentItemBg = -1
                currentPosition = pos
                val cId = mAdapter.getItem(pos).uc_id
                // A missing uc_id is sent as an empty string instead of skipping the call.
                mViewModel.delCollection(cId ?: "")

            }.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    //dismiss listener
                    mAdapter.currentItemBg = -1
                }
            }).setPopupGravity(Gravity.CENTER or Gravity.TOP)
            win.setOffsetY(dip(10))
            win.setBackgroundColor(Color.TRANSPARENT)
            win.showPopupWindow(v)
            mAdapter.currentItemBg = pos
            true
        }

    }

    override fun initData() {
        super.initData()
        mViewModel.getHistoryArticleList(false)
    }

    override fun onResume() {
        super.onResume()
        // Reloads the first page each time the fragment resumes, in addition to the request made
        // in initData.
        mViewModel.getHistoryArticleList(false)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.artRefreshData.observe(this) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            mAdapter.setList(it)
        }
        mViewModel.artLoadMoreData.observe(this) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
            // An empty page marks the list as complete, so further pulls stop loading. For
            // example, after pages of 10 and 4 items, the next empty page sets no-more-data while
            // addData adds nothing.
            if (it.isEmpty()) view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                ?.setNoMoreData(true)
            mAdapter.addData(it)
        }

        mViewModel.delHistoryResp.observe(this) {
            // Removes the row saved by the long-press handler. currentPosition keeps its value
            // afterwards.
            mAdapter.removeAt(currentPosition)
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.refresh_list_layout
    }

    override fun providerVMClass(): Class<HistoryViewModel> {
        return HistoryViewModel::class.java
    }
}
