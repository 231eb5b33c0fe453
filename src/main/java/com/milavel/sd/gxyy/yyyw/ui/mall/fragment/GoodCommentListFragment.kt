/*
 * Shows one product's comments as a paged list. The product id comes from the fragment arguments
 * and goes with every GoodViewModel.getComment call, where false asks for the first page and true
 * asks for the next one. Results come back on two observed streams. The refresh stream replaces
 * the rows and fills the total-count and positive-rate labels; the load-more stream appends rows
 * and ends paging when a page is null or empty. Tapping a row opens the comment detail screen with
 * that comment's id.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.mall.activity.GoodCommentDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.mall.adapter.GoodCommentListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mall.viewmodel.GoodViewModel
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import kotlinx.android.synthetic.main.fragment_good_comment_list_layout.*

class GoodCommentListFragment : BaseVMFragment<GoodViewModel>() {

    // spuId is kept in the arguments, so a fragment the system recreates still asks for its
    // product's comments.
    companion object{
        fun show(spuId:String): GoodCommentListFragment {
            val fragment = GoodCommentListFragment()
            fragment.arguments = Bundle().apply { putString("spuId", spuId) }
            return fragment
        }
    }
    var spuId = ""

    val mAdapter = GoodCommentListAdapter(arrayListOf())

    override fun initWidget(root: View) {
        // If the fragment was not built through show(), no value is found and spuId stays empty;
        // every request then goes out with that empty id.
        spuId = mBundle?.getString("spuId") ?: ""
        super.initWidget(root)

        titleLayout.setOnClickListener {  }

        topLayout.setOnClickListener {  }

        // Refresh restarts from the first page (false), and load-more asks for the following page
        // (true), both for the same spuId.
        refreshLayout.setOnRefreshListener {
            mViewModel.getComment(false,spuId)
        }.setOnLoadMoreListener {
            mViewModel.getComment(true,spuId)
        }

        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter

        mAdapter.setEmptyView(NoDataView(mContext!!).setText("暂无评论"))

        mAdapter.setOnItemClickListener { _, _, position ->

            val item = mAdapter.getItem(position)
            mContext?.apply {
                val intent = Intent(this, GoodCommentDetailActivity::class.java)
                intent.putExtra("id", item.id)
                startActivity(intent)
            }
        }

    }

    override fun initData() {
        super.initData()
        // Fetches the first page through the same call the refresh gesture uses, so the initial
        // load is handled by the refresh observer below.
        mViewModel.getComment(false,spuId)
    }

    override fun startObserve() {
        super.startObserve()

        mViewModel.commentRefreshResp.observe(this, Observer {
            // The refresh indicator is stopped before the rows are replaced; setList swaps out
            // every row the adapter held, including any appended by load-more.
            refreshLayout.finishRefresh()

            mAdapter.setList(it.list)
            totalCountTv.text = "累计评论：${it.count_comment}"
            // The value is shown as received with a percent sign added, so a nice of 97 reads as
            // 97%.
            nickTv.text = "好评度：${it.nice}%"
        })

        mViewModel.commentLoadMoreResp.observe(this){
            refreshLayout.finishLoadMore()
            // A null list and an empty list both mark the end of paging. Only a non-null list
            // reaches addData, so a null page appends nothing.
            if (it.list == null) {
                refreshLayout.setNoMoreData(true)
            } else if (it.list!!.isEmpty()) {
                refreshLayout.setNoMoreData(true)
            }
            it.list?.apply {
                mAdapter.addData(this)
            }
        }

    }

    override fun getLayoutId(): Int = R.layout.fragment_good_comment_list_layout

    override fun providerVMClass(): Class<GoodViewModel> = GoodViewModel::class.java

}
