/*
 * Shows one video article, whose id comes from the launching bundle, and loads its details through
 * DiscoverViewModel behind a progress dialog. When the details arrive, the articleDetail observer
 * stores them, sets up the player and poster, fills the comment badge and favorite icon, and
 * builds the intro and comment tabs. Clicks send favorite and comment requests through the same
 * view model, open the comment screen, or open a share dialog. The results come back to separate
 * observers, which flip the locally held favorite status or reload the comment tab.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.share.ShareDialog
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleDetail
import com.milavel.sd.gxyy.yyyw.ui.discover.fragment.ArticleCommentListFragment
import com.milavel.sd.gxyy.yyyw.ui.discover.fragment.ArticleVideoIntroFragment
import com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel.DiscoverViewModel
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.view.BottomSheetBar
import com.milavel.sd.gxyy.yyyw.view.HJzvd
import com.milavel.sd.gxyy.yyyw.view.SimplexToast
import kotlinx.android.synthetic.main.activity_article_video_detail_layout.*

class ArticleVideoDetailActivity : BaseVMActivity<DiscoverViewModel>(), View.OnClickListener {
    // Read from the "param" extra. When it is missing or empty, initBundle returns false instead
    // of delegating to super.
    private var mId = ""
    // Tab title and fragment pairs. Index 0 is the intro and index 1 is the comment list, and the
    // addComment observer relies on that order.
    private val fragments: ArrayList<Pair<String, Fragment>> = ArrayList()
    private var sheetBar: BottomSheetBar? = null
    private var mShareDialog: ShareDialog? = null
    // Set only by the articleDetail observer. The share action returns early while it is null, and
    // the comment-screen intent passes whatever it currently holds.
    private var mDetail: ArticleDetail? = null

    override fun initBundle(bundle: Bundle?): Boolean {
        mId = bundle?.getString("param") ?: ""

        if (mId.isEmpty()) {
            return false
        }

        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener(this)
        commentTv.setOnClickListener(this)
        commentShowLayout.setOnClickListener(this)
        aeFavIv.setOnClickListener(this)
        aeShareIv.setOnClickListener(this)
        aeMoreIv.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()

        // The articleDetail observer closes this dialog when the details arrive.
        showProgressDialog()
        mViewModel.getArticleDetail(mId)
    }

    override fun startObserve() {
        super.startObserve()

        // Every emission rebuilds the tabs and resets the player from the new details.
        mViewModel.articleDetail.observe(this) {

            dismissProgressDialog()
            mDetail = it
            injectDataToViewPager()

            jzVideoView.setUp(
                StringUtils.getPhoto(it.video_url),
                it.title
            )

            GlideUtils.loadPhoto(
                mContext,
                jzVideoView.posterImageView,
                StringUtils.getPhoto(it.pic),
                false
            )

            //根据当前评论量屏蔽评论图标
            val commentShow = it.countComment.orEmpty()
            // A count of "" or "0" hides the badge, "42" shows 42, and "150" shows "99+".
            if (commentShow.isEmpty() || commentShow.toInt() == 0) {
                commentShowCount.visibility = View.GONE
            } else {
                if (commentShow.toInt() <= 99)
                    commentShowCount.text = commentShow
                else commentShowCount.text = "99+"
            }

            // Only "1" shows the active icon; any other value shows the normal one.
            if (it.collection_status == "1") {
                aeFavIv.setImageResource(R.mipmap.ic_fav_actor)
            } else {
                aeFavIv.setImageResource(R.mipmap.ic_fav_normal)
            }


        }

        // The response content is never read; the state is toggled from the previous local value.
        // "1" becomes "2" with the normal icon, and any other value becomes "1" with a toast and
        // the active icon.
        mViewModel.browseAndCollectResp.observe(this) {
            if (mDetail?.collection_status == "1") {
                mDetail?.collection_status = "2"
                aeFavIv.setImageResource(R.mipmap.ic_fav_normal)
            } else {
                SimplexToast.show("收藏成功~")
                mDetail?.collection_status = "1"
                aeFavIv.setImageResource(R.mipmap.ic_fav_actor)
            }
        }

        mViewModel.addCommentResp.observe(this) {
            dismissProgressDialog()
            SimpleToast.show("评论成功。")
            // Skips the refresh if the tabs have not been built yet. Otherwise it asks the comment
            // list at index 1 to reload itself.
            if (fragments.size > 1) {
                val pair = fragments[1]
                val fragment = pair.second as ArticleCommentListFragment
                fragment.getData(false)
            }
        }
    }


    private fun injectDataToViewPager() {
        // Clearing first keeps a repeated detail emission from adding duplicate tabs.
        fragments.clear()
        fragments.add(
            Pair(
                "简介",
                ArticleVideoIntroFragment.show(mDetail)
            )
        )

        fragments.add(
            Pair(
                "评论",
                ArticleCommentListFragment.show(mDetail)
            )
        )

        // The adapter reads the shared list, and its page titles become the tab labels through
        // setupWithViewPager.
        viewPager.adapter =
            object : FragmentStatePagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    return fragments[position].second
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getPageTitle(position: Int): CharSequence {
                    return fragments[position].first
                }

            }

        tabLayout.setupWithViewPager(viewPager)
    }


    override fun onClick(v: View?) {
        if (v == titleBack) {
            finish()
            return
        }

        // Clicking aeMoreIv is consumed without any action.
        if (v == aeMoreIv) {

            return
        }

        if (v == commentTv) {
            showSheetBar()
            return
        }

        if (v == commentShowLayout) {

            startActivity(
                Intent(this, ArticleCommentActivity::class.java).apply {
                    putExtra("param", mDetail)
                })
            return
        }

        if (v == aeFavIv) {
            // The fixed "4" is sent along with the article id. The browseAndCollectResp observer
            // handles the outcome.
            mViewModel.browseAndCollect(mId, "4")
            return
        }
        if (v == aeShareIv) {
            share()
            return
        }
    }


    // The only caller passes no arguments, so comments are posted with an empty pid and commentId
    // under the default hint.
    private fun showSheetBar(
        pid: String = "",
        commentId: String = "",
        hint: String = "说点什么吧~"
    ) {
        // A new sheet is created on each call and replaces the previous reference.
        sheetBar =
            BottomSheetBar.delegation(
                this
            )
        sheetBar!!.setCommitListener {
            showProgressDialog()
            // Anonymity is sent as "1" or "0". Province and city come from the cached location and
            // fall back to "" when there is none.
            mViewModel.addComment(
                mId,
                sheetBar?.editText?.text.toString(),
                if (sheetBar?.isAnonymity == true) "1" else "0",
                pid,
                commentId,
                AccountHelper.getCacheLocation()?.province ?: "",
                AccountHelper.getCacheLocation()?.city ?: "",
            )
            // The sheet closes as soon as the request is sent. The addCommentResp observer later
            // dismisses the progress dialog and shows the success toast.
            sheetBar?.dismiss()
        }

        sheetBar?.show(hint)
    }


    override fun onPause() {
        // Releases every player when the screen leaves the foreground, so playback does not
        // continue behind it.
        HJzvd.releaseAllVideos()
        super.onPause()
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onBackPressed() {
        // When the player reports that it handled the back press, the activity stays open.
        if (HJzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }


    private fun share() {
        if (mDetail == null)
            return

        // The dialog is built once and reused, so later changes to mDetail do not update it. An
        // empty name or author falls back to the fixed app title.
        if (mShareDialog == null) {
            val name = mDetail?.name
            val authorName = mDetail?.author
            val desc = if (TextUtils.isEmpty(name)) "颐养颐网" else name
            val author = if (TextUtils.isEmpty(authorName)) "颐养颐网" else authorName

            mShareDialog =
                ShareDialog(this, "123") {
                    // This callback only shows a toast naming the article.
                    SimpleToast.show("举报视频文章: ${mDetail?.name}")
                }
                    .title(desc)
                    .content(author)
                    .imageUrl(
                        StringUtils.getPhoto(
                            mDetail?.pic
                        )
                    )
                    .url(mDetail?.h5_link)
                    .with()

        }

        mShareDialog?.show()
    }

    override fun getContentView(): Int = R.layout.activity_article_video_detail_layout

    override fun providerVMClass(): Class<DiscoverViewModel>? = DiscoverViewModel::class.java

}
