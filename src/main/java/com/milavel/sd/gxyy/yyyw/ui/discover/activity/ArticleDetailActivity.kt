/*
 * Shows one article: the id read from the launch bundle drives requests to DiscoverViewModel for
 * the detail, its comments and related articles, and LiveData observers render the results into a
 * web view, header, comment preview and related list. initBundle must store the id before onResume
 * issues these requests, and every resume repeats all three. User actions such as liking,
 * replying, commenting, collecting and sharing call back into the view model, and the matching
 * observers update the UI. Adding a comment triggers a fresh comment fetch.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.kotlin.dip
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.share.ShareDialog
import com.milavel.sd.gxyy.yyyw.ui.discover.adapter.ArticleCommentListAdapter
import com.milavel.sd.gxyy.yyyw.ui.discover.adapter.ArticleListAdapter
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleDetail
import com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel.DiscoverViewModel
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.utils.TDevice
import com.milavel.sd.gxyy.yyyw.view.BottomSheetBar
import com.milavel.sd.gxyy.yyyw.view.CommentConfigPopup
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import com.milavel.sd.gxyy.yyyw.view.SimplexToast
import kotlinx.android.synthetic.main.activity_article_detail_layout.*

class ArticleDetailActivity : BaseVMActivity<DiscoverViewModel>(), View.OnClickListener {
    // Article id from the "param" extra; it is sent with every request and comment.
    private var mId = ""
    // Set by handleUI when the detail arrives and null before that, so sharing does nothing and
    // the comment page receives null until then.
    private var mDetail: ArticleDetail? = null
    private val commentAdapter = ArticleCommentListAdapter(ArrayList())
    private var sheetBar: BottomSheetBar? = null
    // Built lazily on the first share and then reused, so its title and content come from the
    // detail loaded at that moment.
    private var mShareDialog: ShareDialog? = null

    override fun getContentView(): Int {
        return R.layout.activity_article_detail_layout
    }

    override fun initBundle(bundle: Bundle?): Boolean {
        mId = bundle?.getString("param") ?: ""
        // Without an id this returns false and skips the base class's handling of the bundle.
        if (mId.isEmpty()) return false
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener(this)
        titleRightMore.setOnClickListener(this)
        commentTv.setOnClickListener(this)
        commentShowLayout.setOnClickListener(this)
        aeCommentMore.setOnClickListener(this)
        aeFavIv.setOnClickListener(this)
        aeShareIv.setOnClickListener(this)
        aeMoreIv.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        aeCommentRv.layoutManager = LinearLayoutManager(mContext)
        aeCommentRv.adapter = commentAdapter
        commentAdapter.setEmptyView(NoDataView(mContext).setText("暂无评论~"))
        commentAdapter.setOnItemChildClickListener { _, view, position ->
            val item = commentAdapter.getItem(position)
            if (view.id == R.id.itemMoreIv) {
                CommentConfigPopup(mContext, object : CommentConfigPopup.ConfigListener {
                    override fun copy() {
                        TDevice.copyTextToBoard(mContext, item.content)
                    }

                    override fun reply() {
                        // A top-level comment has pid "0", so the reply hangs under that comment's
                        // id; replies to a reply reuse its pid, so every reply stays under one
                        // top-level comment, while commentId still names the exact item answered.
                        val parentId = if (item.pid == "0") {
                            item.id
                        } else {
                            item.pid
                        }
                        showSheetBar(parentId ?: "", item.id ?: "", "回复：" + if (item.is_anonymity == "1") "匿名用户" else item.uname)
                    }

                    override fun complaint() {
                        SimpleToast.show("举报")
                    }
                }).setPopupGravity(Gravity.START or Gravity.TOP)
                    .setOffsetX(dip(20)).setBackgroundColor(Color.TRANSPARENT).showPopupWindow(view)
            } else if (view.id == R.id.itemApprove) {
                // Updates the like locally before the server call: thumbs_num "5" with is_dianzan
                // "0" becomes "6" and "1", and liking again gives "5" and "0". A non-numeric count
                // makes toInt throw.
                var num = item.thumbs_num?.toInt() ?: 0
                if (item.is_dianzan == "1") {
                    item.is_dianzan = "0"
                    num -= 1
                    item.thumbs_num = num.toString()
                } else {
                    item.is_dianzan = "1"
                    num += 1
                    item.thumbs_num = num.toString()
                }
                commentAdapter.notifyItemChanged(position)
                // The same giveStar call is sent for both liking and unliking.
                mViewModel.giveStar(item.id ?: "")
            }
        }

        aboutRv.layoutManager = LinearLayoutManager(mContext)
    }

    override fun onResume() {
        super.onResume()
        // The progress dialog is only dismissed by the articleDetail observer.
        showProgressDialog()
        mViewModel.getArticleDetail(mId)
        mViewModel.getCommentList(false, mId)
        mViewModel.findAboutArtList(mId)
    }

    override fun providerVMClass(): Class<DiscoverViewModel> = DiscoverViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        mViewModel.run {
            articleDetail.observe(this@ArticleDetailActivity) {
                dismissProgressDialog()
                handleUI(it)
            }
            commentRefreshData.observe(this@ArticleDetailActivity) {
                // Only the first three comments are shown on the detail page
                if ((it.list?.size ?: 0) > 3) {
                    // The full comment list belongs to ArticleCommentActivity, which is reached
                    // through aeCommentMore.
                    commentAdapter.setList(it.list!!.subList(0, 3))
                } else {
                    commentAdapter.setList(it.list ?: ArrayList())
                }
                // A null list is not equal to 0, so in that case the more link stays visible.
                if (it.list?.size == 0) {
                    aeCommentMore.visibility = View.GONE
                } else {
                    aeCommentMore.visibility = View.VISIBLE
                }
            }

            findAboutArticleResp.observe(this@ArticleDetailActivity) {
                // Each emission installs a new adapter holding a copy of the list.
                aboutRv.adapter = ArticleListAdapter(it.toMutableList()).apply {
                    setOnItemClickListener { _, _, gp ->
                        val item = getItem(gp)
                        // A null or empty video_url opens the article page.
                        if (item.video_url.isNullOrEmpty()) {
                            mContext?.apply {
                                // Related articles open a new instance of this same activity,
                                // stacked on top of the current one.
                                startActivity(Intent(this, ArticleDetailActivity::class.java).putExtra("param", item.id))
                            }
                        } else {
                            mContext?.apply {
                                startActivity(Intent(this, ArticleVideoDetailActivity::class.java).putExtra("param", item.id))
                            }
                        }
                    }
                }
            }
            browseAndCollectResp.observe(this@ArticleDetailActivity) {
                // The response content is ignored: the local status flips from "1" (collected) to
                // "2", or from anything else to "1", and the icon follows.
                if (mDetail?.collection_status == "1") {
                    mDetail?.collection_status = "2"
                    aeFavIv.setImageResource(R.mipmap.ic_fav_normal)
                } else {
                    SimplexToast.show("收藏成功~")
                    mDetail?.collection_status = "1"
                    aeFavIv.setImageResource(R.mipmap.ic_fav_actor)
                }
            }
            addCommentResp.observe(this@ArticleDetailActivity) {
                dismissProgressDialog()
                SimpleToast.show("评论成功。")
                // Reloads the first page so the new comment shows up in the three-item preview.
                mViewModel.getCommentList(false, mId)
            }
        }
    }

    private fun handleUI(it: ArticleDetail?) {
        mDetail = it
        it?.run {
            aeName.text = title
            // add_time is parsed as a Long timestamp, and a null value falls back to 0.
            aeTypeTime.text = String.format("%s  %s", author, StringUtils.stampToDate3(add_time?.toLong() ?: 0L))
            oWebView.settings.minimumFontSize = 14
            oWebView.loadUrl(detailUrl ?: "")
            // An empty count or "0" hides the badge and "150" shows "99+". A null count reaches
            // the else branch and shows an empty badge.
            if (countComment?.isEmpty() == true) commentShowCount.visibility = View.GONE
            else if (countComment?.toInt() == 0) commentShowCount.visibility = View.GONE
            else {
                commentShowCount.visibility = View.VISIBLE
                if ((countComment?.toInt() ?: 0) > 99) {
                    commentShowCount.text = "99+"
                } else {
                    commentShowCount.text = countComment
                }
            }

            if (collection_status == "1") {
                aeFavIv.setImageResource(R.mipmap.ic_fav_actor)
            } else {
                aeFavIv.setImageResource(R.mipmap.ic_fav_normal)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            titleBack -> finish()
            // Both buttons currently have no action.
            titleRightMore, aeMoreIv -> {}
            commentTv -> showSheetBar()
            commentShowLayout, aeCommentMore -> {
                // The whole detail object is passed as the extra, which is null if the detail has
                // not loaded yet.
                startActivity(Intent(this, ArticleCommentActivity::class.java).putExtra("param", mDetail))
            }
            aeFavIv -> {
                // The same call is used to collect and to uncollect, and browseAndCollectResp
                // decides which way the icon flips.
                mViewModel.browseAndCollect(mId, "4")
            }

            aeShareIv -> {
                share()
            }
        }
    }

    // The defaults describe a new top-level comment; reply() passes a parent id, a target id and a
    // reply hint. Each call creates a new sheet.
    fun showSheetBar(pid: String = "", commentId: String = "", hint: String = "说点什么吧~") {
        sheetBar = BottomSheetBar.delegation(this).apply {
            setCommitListener {
                showProgressDialog()
                // The text and the anonymity flag are read from the sheet at commit time; province
                // and city come from the cached location, or are empty if none is cached.
                mViewModel.addComment(mId, sheetBar?.editText?.text.toString(), if (sheetBar?.isAnonymity == true) "1" else "0", pid, commentId,
                    AccountHelper.getCacheLocation()?.province ?: "", AccountHelper.getCacheLocation()?.city ?: "")
                sheetBar?.dismiss()
            }
        }
        sheetBar?.show(hint)
    }

    private fun share() {
        mDetail?.let {
            fun createShareDialog(title: String, content: String): ShareDialog {
                // The callback only shows a report toast naming the article.
                return ShareDialog(this, "123") {
                    SimpleToast.show("举报文章: " + mDetail?.name)
                }.title(title).content(content)
                    .imageUrl(StringUtils.getPhoto(mDetail?.pic))
                    .url(mDetail?.h5_link).with()
            }

            if (mShareDialog == null) {
                mShareDialog =
                    createShareDialog(
                        if (TextUtils.isEmpty(it.name)) "安康之家" else (it.name ?: "安康之家"), if (TextUtils.isEmpty(it.author)) "安康之家" else (it.author ?: "安康之家")
                    )
            }
            mShareDialog?.show()
        }
    }
}
