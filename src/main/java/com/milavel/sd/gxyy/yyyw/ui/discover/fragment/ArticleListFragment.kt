/*
 * Shows a pull-to-refresh, pageable list of articles for one type and query. Both values come from
 * the fragment arguments in initWidget. initData requests the first page. A pull to refresh calls
 * getArticleList with false and a load-more calls it with true. Results come back through two
 * LiveData on the view model: refreshData replaces the whole adapter list, and loadMoreDate
 * appends a page. Tapping an item opens a text or a video detail screen, depending on the item's
 * video_url.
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
import com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel.DiscoverViewModel
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import kotlinx.android.synthetic.main.refresh_list_layout.*

class ArticleListFragment : BaseVMFragment<DiscoverViewModel>() {

    companion object {
        /**
         * Both values are kept in the arguments, so a fragment the system recreates keeps its
         * type and query.
         */
        fun show(type: String, quety: String = ""): ArticleListFragment {
            val fragment = ArticleListFragment()
            fragment.arguments = Bundle().apply { putString("type", type); putString("query", quety) }
            return fragment
        }
    }

    var type = ""

    // Saves the new query in the arguments as well, so a recreated fragment keeps it, and then
    // requests the list again with false for the current type. If arguments is null, only the
    // field changes.
    public fun setQuery(query: String) {
        mQuery = query
        arguments?.putString("query", query)
        getMViewModel().getArticleList(false, type, mQuery)
    }

    private var mQuery = ""
    private var mAdapter = ArticleListAdapter(arrayListOf())
    override fun getLayoutId(): Int = R.layout.refresh_list_layout

    override fun providerVMClass(): Class<DiscoverViewModel> = DiscoverViewModel::class.java

    override fun initWidget(root: View) {
        // Missing keys fall back to empty strings, so type and mQuery are never null when they are
        // passed to getArticleList.
        type = mBundle?.getString("type") ?: ""
        mQuery = mBundle?.getString("query") ?: ""
        super.initWidget(root)
        refreshLayout
            .setOnRefreshListener {
                getMViewModel().getArticleList(false, type, mQuery)
            }
            .setOnLoadMoreListener {
                getMViewModel().getArticleList(true, type, mQuery)
            }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        // The empty view is only set when mContext is non-null; the click listener is attached in
        // either case.
        mAdapter.apply {
            mContext?.let { v ->
                setEmptyView(NoDataView(v).setText("暂无数据~"))
            }
        }.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
            // Both a null and an empty video_url open the text detail screen; any other value
            // opens the video screen. Both screens receive the item id under "param".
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

    override fun initData() {
        super.initData()
        getMViewModel().getArticleList(false, type, mQuery)
    }

    override fun startObserve() {
        super.startObserve()
        getMViewModel().apply {
            // A refresh result ends the refresh animation and replaces the whole list, which drops
            // any pages appended before it.
            refreshData.observe(this@ArticleListFragment, Observer {
                refreshLayout.finishRefresh()
                mAdapter.setList(it)
            })
            loadMoreDate.observe(this@ArticleListFragment, Observer {
                refreshLayout.finishLoadMore()
                // An empty page switches the layout to no-more-data, so further load-more gestures
                // stop. addData still runs, but it adds nothing.
                if (it.isEmpty()) {
                    refreshLayout.setNoMoreData(true)
                }
                mAdapter.addData(it)
            })
        }
    }
}
