/*
 * Shows one article's comments in a paged list with a newest/hottest sort toggle, pull-to-refresh,
 * load-more, a per-comment popup (copy, reply, report) and a like toggle. The article comes in
 * through the arguments set by show() and is read in initWidget; its id is sent with every list
 * and post request. getData asks DiscoverViewModel for a page, taking the sort from the selected
 * state of the newSort view, so the selection must change before the fetch. Results arrive through
 * LiveData observed in startObserve: a refresh replaces the adapter list, a load-more appends to
 * it, and a posted comment triggers a reload from the first page.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.kotlin.dip
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.ui.discover.adapter.ArticleCommentListAdapter
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleCommentItem
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleDetail
import com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel.DiscoverViewModel
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.TDevice
import com.milavel.sd.gxyy.yyyw.view.BottomSheetBar
import com.milavel.sd.gxyy.yyyw.view.CommentConfigPopup
import com.milavel.sd.gxyy.yyyw.view.NoDataView

class ArticleCommentListFragment : BaseVMFragment<DiscoverViewModel>(), View.OnClickListener {
    var mDetail: ArticleDetail? = null
    private var sheetBar: BottomSheetBar? = null
    var mAdapter: ArticleCommentListAdapter = ArticleCommentListAdapter(ArrayList())

    companion object {
        fun show(detail: ArticleDetail?): ArticleCommentListFragment {
            val fragment = ArticleCommentListFragment()
            // Kept in the arguments, so a fragment the system recreates still has its article.
            fragment.arguments = Bundle().apply { putSerializable("detail", detail) }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_article_comment_list_layout

    override fun providerVMClass(): Class<DiscoverViewModel>? {
        return DiscoverViewModel::class.java
    }

    override fun initWidget(root: View) {
        // The "detail" key matches the one written by show(); if it is absent, mDetail stays null
        // and requests carry an empty article id.
        mDetail = mBundle?.getSerializable("detail") as ArticleDetail?
        super.initWidget(root)
        root.findViewById<TextView>(R.id.newSort).setOnClickListener(this)
        root.findViewById<TextView>(R.id.hotSort).setOnClickListener(this)

        // Refresh reloads the first page (isMore false); load-more asks for the following page.
        root.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener { getData(false) }
            .setOnLoadMoreListener { getData(true) }

        root.findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mAdapter.getItem(position)
            if (view.id == R.id.itemMoreIv) {
                CommentConfigPopup(mContext!!, object : CommentConfigPopup.ConfigListener {
                    override fun copy() {
                        TDevice.copyTextToBoard(mContext, item.content)
                    }

                    override fun reply() {
                        // A comment whose pid is "0" is top-level, so its own id becomes the
                        // parent; a reply passes its pid instead, so answering a reply still
                        // attaches to the same root, while item.id keeps the exact comment
                        // answered.
                        val id = if (item.pid == "0") item.id else item.pid
                        // The hint shows the placeholder name instead of uname when is_anonymity
                        // is "1".
                        showSheetBar(id ?: "", item.id ?: "", "回复：${if (item.is_anonymity == "1") "匿名用户" else item.uname}")
                    }

                    override fun complaint() {
                        SimpleToast.show("举报")
                    }
                }).setPopupGravity(Gravity.TOP or Gravity.START)
                    .run {
                        setOffsetX(this@ArticleCommentListFragment.dip(20))
                        setBackgroundColor(Color.TRANSPARENT)
                        showPopupWindow(view)
                    }
            }else if (view.id == R.id.itemApprove){
                // The like is updated on screen before the server call: thumbs_num "5" with
                // is_dianzan "0" becomes "6" and "1"; tapping again gives "5" and "0". A null
                // count starts from 0.
                var count = item.thumbs_num?.toInt()?:0
                if (item.is_dianzan == "1"){
                    item.is_dianzan = "0"
                    count--
                    item.thumbs_num = count.toString()
                }else{
                    item.is_dianzan = "1"
                    count++
                    item.thumbs_num = count.toString()
                }
                mAdapter.notifyItemChanged(position)
                mViewModel.giveStar(item.id ?: "")
            }
        }
        mAdapter.setEmptyView(NoDataView(mContext!!).setText("暂无评论~"))
    }

    override fun initData() {
        super.initData()
        // newSort is selected by default, so the first load uses sort code "1".
        requireView().findViewById<TextView>(R.id.newSort).isSelected = true
        getData(false)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            // Refresh result: stops the refresh spinner, shows the total as "(n)" and replaces the
            // whole list.
            commentRefreshData.observe(this@ArticleCommentListFragment, Observer {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                requireView().findViewById<TextView>(R.id.commentCount).text = "(%s)".format(it.count_num)
                mAdapter.setList(it.list)
            })
            commentLoadMoreData.observe(this@ArticleCommentListFragment, Observer {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                requireView().findViewById<TextView>(R.id.commentCount).text = "(%s)".format(it.count_num)
                // An empty page marks the end so load-more stops; a null list sets no flag and
                // appends nothing.
                if (it.list?.isEmpty() == true){
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                }
                mAdapter.addData(it.list ?: ArrayList<ArticleCommentItem>())
            })
            // Closes the dialog opened by the sheet's commit and reloads from the first page, so
            // the new comment appears.
            addCommentResp.observe(this@ArticleCommentListFragment, Observer {
                dismissProgressDialog()
                SimpleToast.show("评论成功。")
                getData(false)
            })
        }
    }

    override fun onClick(v: View?) {
        when {
            // Views are matched by identity; either branch flips both selections and restarts from
            // page one with the new sort.
            v == view?.findViewById<TextView>(R.id.newSort) -> {
                requireView().findViewById<TextView>(R.id.newSort).isSelected = true
                requireView().findViewById<TextView>(R.id.hotSort).isSelected = false
                getData(false)
            }
            v == view?.findViewById<TextView>(R.id.hotSort) -> {
                requireView().findViewById<TextView>(R.id.newSort).isSelected = false
                requireView().findViewById<TextView>(R.id.hotSort).isSelected = true
                getData(false)
            }
        }
    }

    /**
     * Each call builds a new sheet; with the defaults, pid and commentId are empty, which is how a
     * comment that answers no one is sent.
     */
    internal fun showSheetBar(pid: String = "", commentId : String = "", hint: String = "说点什么吧~") {
        sheetBar = BottomSheetBar.delegation(mContext)
        // On commit, sends the typed text, the anonymity flag ("1" or "0") and the cached province
        // and city (empty if none), then closes the sheet; the progress dialog stays open until
        // addCommentResp emits.
        sheetBar?.setCommitListener { _ ->
            showProgressDialog()
            mViewModel.addComment(mDetail?.id ?:"", sheetBar?.editText?.text.toString(),
                if (sheetBar?.isAnonymity == true) "1" else "0",
                pid, commentId,
                AccountHelper.cacheLocation?.province ?: "",
                AccountHelper.cacheLocation?.city ?: "")
            sheetBar?.dismiss()
        }
        sheetBar?.show(hint)
    }

    fun getData(isMore: Boolean){
        // Sort code is "1" when newSort is selected, otherwise "2"; requireView means this only
        // works once the view exists.
        mViewModel.getCommentList(isMore, mDetail?.id ?: "", if (requireView().findViewById<TextView>(R.id.newSort).isSelected) "1" else "2")
    }
}
