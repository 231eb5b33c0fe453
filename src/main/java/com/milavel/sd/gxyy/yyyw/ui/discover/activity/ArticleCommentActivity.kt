/*
 * Shows the comment thread for one article passed in through the launching bundle, lets the user
 * post a comment from a bottom sheet, and offers two ways to share the article. initBundle must
 * find an ArticleDetail before setup goes on, and initData then fills the header and mounts
 * ArticleCommentListFragment with that same detail. A posted comment goes through
 * DiscoverViewModel.addComment, and startObserve reacts to addCommentResp by closing the progress
 * dialog and asking the fragment to load again.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.share.OpenBuilder
import com.milavel.sd.gxyy.yyyw.share.Share
import com.milavel.sd.gxyy.yyyw.share.ShareDialog
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleDetail
import com.milavel.sd.gxyy.yyyw.ui.discover.fragment.ArticleCommentListFragment
import com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel.DiscoverViewModel
import com.milavel.sd.gxyy.yyyw.utils.AppOperator
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.view.BottomSheetBar

class ArticleCommentActivity : BaseVMActivity<DiscoverViewModel>(), View.OnClickListener {
    var mDetail: ArticleDetail? = null
    private var commentListFragment: ArticleCommentListFragment? = null
    private var mShareDialog: ShareDialog? = null
    override fun initBundle(bundle: Bundle?): Boolean {
        // A null bundle or a missing "param" extra gives null here, and the method then returns
        // false instead of handing on to the base class.
        mDetail = bundle?.getSerializable("param") as ArticleDetail?
        return if (mDetail == null) false else super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<View>(R.id.titleBack).setOnClickListener(this)
        findViewById<View>(R.id.titleRightMore).setOnClickListener(this)
        findViewById<View>(R.id.commentTv).setOnClickListener(this)
        findViewById<View>(R.id.aeBackArticle).setOnClickListener(this)
        findViewById<View>(R.id.aeWechat).setOnClickListener(this)
        findViewById<View>(R.id.aeShareIv).setOnClickListener(this)
    }

    protected override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.aeName).text = mDetail?.title
        val textView: TextView = findViewById(R.id.aeTypeTime)
        // A missing add_time falls back to 0L before the date conversion, and the author and date
        // are joined by two spaces.
        textView.text = String.format(
            "%s  %s",
            mDetail?.author,
            StringUtils.stampToDate3(mDetail?.add_time?.toLong() ?: 0L)
        )
        commentListFragment = ArticleCommentListFragment.show(mDetail)
        addFragment(R.id.commentContainer, commentListFragment)
    }

    override fun startObserve() {
        super.startObserve()
        // The response value is never read, so any emission closes the dialog, shows the success
        // toast and reloads the list.
        mViewModel.addCommentResp.observe(this, Observer {
            dismissProgressDialog()
            SimpleToast.show("评论成功")
            if (commentListFragment != null) {
                commentListFragment!!.getData(false)
            }
        })
    }

    override fun getContentView(): Int {
        return R.layout.activity_article_comment_layout
    }

    protected override fun providerVMClass(): Class<DiscoverViewModel> {
        return DiscoverViewModel::class.java
    }

    private var sheetBar: BottomSheetBar? = null
    override fun onClick(v: View) {
        // Each tap looks the views up by id again and compares by identity, so only the first
        // matching branch runs.
        if (v === findViewById<View>(R.id.titleBack)) {
            finish()
        } else if (v === findViewById<View>(R.id.titleRightMore)) {
            // the more button has no action
        } else if (v === findViewById<View>(R.id.commentTv)) {
            // The sheet and its commit listener are made on the first tap only, and later taps
            // reuse them, so the text and the anonymity flag are read when the user commits.
            if (sheetBar == null) {
                sheetBar = BottomSheetBar.delegation(this)
                sheetBar?.setCommitListener {
                    showProgressDialog()
                    // The arguments are the article id or an empty string, the typed text, "1" for
                    // anonymous or "0" otherwise, two empty strings, and then the cached province
                    // and city, each falling back to an empty string.
                    mViewModel.addComment(
                        mDetail?.id ?: "",
                        sheetBar?.editText?.text.toString(),
                        if (sheetBar?.isAnonymity == true) "1" else "0",
                        "",
                        "",
                        AccountHelper.cacheLocation?.province ?: "",
                        AccountHelper.cacheLocation?.city ?: ""
                    )
                    // The sheet closes as soon as the request is sent, while the progress dialog
                    // stays open until addCommentResp emits.
                    sheetBar?.dismiss()
                }
            }
            sheetBar?.show("说点什么吧~")
        } else if (v === findViewById<View>(R.id.aeBackArticle)) {
            finish()
        } else if (v === findViewById<View>(R.id.aeWechat)) {
            showProgressDialog("正在打开微信...")
            // Glide's submit().get() blocks, so the Share is built on a worker thread and
            // OpenBuilder is called back on the UI thread through runOnUiThread.
            AppOperator.runOnThread {
                val share = Share()
                share.appName = "颐养颐网"
                share.title = mDetail?.title
                share.content = mDetail?.author
                share.imageUrl = StringUtils.getPhoto(mDetail?.pic)
                // Requests a 100x100 thumbnail. The full image still goes through imageUrl; a
                // picture that cannot be loaded leaves the card without one.
                share.thumbBitmap = runCatching { Glide.with(mContext)
                    .asBitmap()
                    .load(StringUtils.getPhoto(mDetail?.pic))
                    .submit(100, 100).get() }.getOrNull()
                share.url = mDetail?.h5_link
                runOnUiThread {
                    OpenBuilder.with(mContext)
                        .useWechat("YOUR_WECHAT_APP_ID")
                        .shareSession(share, object : OpenBuilder.Callback {
                            // Both outcomes only close the progress dialog opened before the
                            // thread started.
                            override fun onSuccess(success: Boolean) {
                                dismissProgressDialog()
                            }

                            override fun onFailed() {
                                dismissProgressDialog()
                            }
                        })
                }
            }
        }else if (v === findViewById<View>(R.id.aeShareIv)){
            share()
        }
    }

    private fun share(){
        if (mDetail!=null){
            // The dialog is built once from the detail as it is at that moment and is then shown
            // again on later taps.
            if (mShareDialog== null){
                var title = mDetail?.name
                val content = mDetail?.author
                // A null or empty name or author is replaced with the app name string, so the
                // dialog never gets a blank title or content.
                if (TextUtils.isEmpty(title)){
                    title = "颐养颐网"
                }
                var mContent = content
                if (TextUtils.isEmpty(content)){
                    mContent = "颐养颐网"
                }

                // The trailing lambda shows a toast naming the article whenever ShareDialog
                // invokes it.
                val sd: ShareDialog = ShareDialog(this,"123") {
                    SimpleToast.show("举报文章: ${mDetail?.name}")
                }.title(title)
                    .content(mContent)
                    .imageUrl(StringUtils.getPhoto(mDetail?.pic))
                    .url(mDetail?.h5_link)
                    .with()
                mShareDialog = sd
            }
            mShareDialog?.show()
        }
    }
}
