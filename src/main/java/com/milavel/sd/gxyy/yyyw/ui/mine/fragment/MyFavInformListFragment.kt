/*
 * Lists the user's favourited articles in a vertical list with pull-to-refresh and load-more, and
 * opens either a text or a video detail screen on tap. Long-pressing a row shows a delete popup.
 * Confirming the popup queues the item in pendingDeletes and sends the request. Each
 * browseAndCollectResp emission removes the oldest queued item from the adapter if it is still
 * listed. The item click, long press and response observer work together through pendingDeletes
 * and the adapter's currentItemBg.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.fragment

import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.kotlin.dip
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.discover.activity.ArticleDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.discover.activity.ArticleVideoDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.discover.adapter.ArticleListAdapter
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleItem
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.FavViewModel
import com.milavel.sd.gxyy.yyyw.view.DelPopup
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import kotlinx.android.synthetic.main.refresh_list_layout.*
import razerdp.basepopup.BasePopupWindow

class MyFavInformListFragment : BaseVMFragment<FavViewModel>() {

    /**
     * Items whose delete was confirmed and not yet answered, in request order.
     */
    private val pendingDeletes = mutableListOf<ArticleItem>()

    val mAdapter = ArticleListAdapter(arrayListOf())

    override fun getLayoutId(): Int = R.layout.refresh_list_layout

    override fun providerVMClass(): Class<FavViewModel>? = FavViewModel::class.java

    override fun initWidget(root: View) {
        super.initWidget(root)

        refreshLayout.setOnRefreshListener { mViewModel.getFavArticleList(false) }

        refreshLayout.setOnLoadMoreListener { mViewModel.getFavArticleList(true) }

        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        // The !! requires mContext to be attached when widgets are set up.
        mAdapter.setEmptyView(NoDataView(mContext!!).setText("没有收藏的资讯~"))

        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.getItem(position).let {
                // Articles with a null or empty video_url open the text detail screen, and all
                // others open the video one.
                if(it.video_url.isNullOrEmpty()) {
                    mContext?.let { context ->
                        val intent = Intent(context, ArticleDetailActivity::class.java)
                        // The cast selects the CharSequence overload of putExtra, so a null id is
                        // stored as a null extra.
                        intent.putExtra("param", it.id as CharSequence?)
                        context.startActivity(intent)
                    }
                }else{
                    mContext?.let { context ->
                        val intent = Intent(context, ArticleVideoDetailActivity::class.java)
                        intent.putExtra("param", it.id as CharSequence?)
                        context.startActivity(intent)
                    }
                }
            }
        }

        mAdapter.setOnItemLongClickListener { _, child, position ->
            val dmp: BasePopupWindow = with(
                DelPopup(mContext, {
                    // The highlight is cleared before the request, because the row may soon
                    // disappear.
                    mAdapter.currentItemBg = -1
                    // Recorded at confirm time; the response observer removes the queued item.
                    pendingDeletes.add(mAdapter.getItem(position))
                    // A null id becomes an empty string, and the second argument differs from the
                    // goods list's value.
                    mViewModel.browseAndCollect(mAdapter.getItem(position).id ?: "", "4")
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
            // The highlight is set after the popup opens, so it marks the long-pressed row.
            mAdapter.currentItemBg = position
            // Returning true marks the long press as handled.
            return@setOnItemLongClickListener true
        }
    }

    override fun initData() {
        super.initData()

        mViewModel.getFavArticleList(false)
    }

    override fun startObserve() {
        super.startObserve()

        mViewModel.artRefreshData.observe(this, {
            MyFavInformListFragment@ this.refreshLayout.finishRefresh()
            // Each refresh replaces the list outright.
            mAdapter.setList(it)
        })
        mViewModel.artLoadMoreData.observe(this, {
            MyFavInformListFragment@ this.refreshLayout.finishLoadMore()
            if (it.isEmpty())
                // An empty page tells the refresh layout there is no more data, which stops
                // further load-more calls.
                MyFavInformListFragment@ this.refreshLayout.setNoMoreData(true)
            mAdapter.addData(it)
        })

        mViewModel.browseAndCollectResp.observe(this) {
            if (pendingDeletes.isNotEmpty()) {
                // Matching uses ArticleItem equality on the queued object; when no row matches,
                // the index is -1, nothing is removed, and the entry is still dropped, so later
                // responses pair with later requests.
                val index = mAdapter.data.indexOf(pendingDeletes.removeAt(0))
                if (index >= 0) mAdapter.removeAt(index)
            }
        }
    }

}
