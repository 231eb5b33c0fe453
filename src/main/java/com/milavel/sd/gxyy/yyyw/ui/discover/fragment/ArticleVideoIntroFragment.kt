/*
 * Shows the intro of a video article: the title, comment count and view count of an ArticleDetail
 * passed in the arguments, followed by a list of recommended articles. initWidget reads the
 * detail, initData fills the text views and requests recommendations by the detail's id, and
 * startObserve renders each recommendation result. Tapping a recommendation opens the text or the
 * video detail screen, depending on its video_url.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.discover.activity.ArticleDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.discover.activity.ArticleVideoDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.discover.adapter.ArticleListAdapter
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleDetail
import com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel.DiscoverViewModel
import kotlinx.android.synthetic.main.fragment_article_video_detail_intro_layout.*

class ArticleVideoIntroFragment : BaseVMFragment<DiscoverViewModel>() {

    companion object {
        /**
         * The detail is kept in the arguments, so a fragment the system recreates still shows it.
         */
        fun show(detail: ArticleDetail?): ArticleVideoIntroFragment {
            return ArticleVideoIntroFragment().apply {
                arguments = Bundle().apply { putSerializable("detail", detail) }
            }
        }
    }

    var mDetail: ArticleDetail? = null

    override fun getLayoutId(): Int = R.layout.fragment_article_video_detail_intro_layout

    override fun providerVMClass(): Class<DiscoverViewModel> = DiscoverViewModel::class.java

    override fun initWidget(root: View) {
        // The nullable cast yields null when no detail was stored, and every later use reads it
        // with safe calls.
        mDetail = mBundle?.getSerializable("detail") as ArticleDetail?
        super.initWidget(root)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
    }

    override fun initData() {
        super.initData()
        titleTv.text = mDetail?.title
        // A null or empty countComment shows "0". For example, null gives "0" and "12" gives "12".
        commentCount.text = if (mDetail?.countComment.isNullOrEmpty()) "0" else mDetail?.countComment
        showCount.text = mDetail?.click_num
        // With no detail or no id, the request is sent with an empty string.
        getMViewModel().videoRecommend((mDetail?.id) ?: "")
    }

    override fun startObserve() {
        super.startObserve()
        getMViewModel().videoRecommendResp.observe(this, Observer {
            // Each emission builds a new adapter from the list, so a new result replaces the shown
            // items rather than adding to them. The click listener is attached to each new
            // adapter.
            recyclerView.adapter = ArticleListAdapter(it.toMutableList()).apply {
                setOnItemClickListener { adapter, view, position ->
                    val item = getItem(position)
                    // Same rule as the article list: a null or empty video_url opens the text
                    // detail screen, otherwise the video screen opens, and both get the item id
                    // under "param".
                    if (item.video_url.isNullOrEmpty()) {
                        mContext?.let { v ->
                            v.startActivity(Intent(v, ArticleDetailActivity::class.java).apply {
                                putExtra("param", item.id)
                            })
                        }
                    } else {
                        mContext?.let { v ->
                            v.startActivity(Intent(v, ArticleVideoDetailActivity::class.java).apply {
                                putExtra("param", item.id)
                            })
                        }
                    }
                }
            }
        })
    }
}
