/*
 * Shows a paged list of system messages loaded through MessageViewModel. Pull-to-refresh replaces
 * the list with the first page, load-more appends the next page, and tapping a row opens the
 * detail screen with its H5 link. Taps send no read report, and this list has no delete path.
 */
package com.milavel.sd.gxyy.yyyw.ui.message.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.message.activity.MessageDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.message.adapter.SystemMsgListAdapter
import com.milavel.sd.gxyy.yyyw.ui.message.viewmodel.MessageViewModel
import com.milavel.sd.gxyy.yyyw.view.NoDataView

/**
 * 系统消息
 */
class SystemMsgListFragment : BaseVMFragment<MessageViewModel>() {

    /**
     * Kept for the fragment's lifetime, so the refresh and load-more observers update the same
     * list.
     */
    private val mAdapter = SystemMsgListAdapter(arrayListOf())

    override fun providerVMClass(): Class<MessageViewModel>? = MessageViewModel::class.java

    override fun getLayoutId(): Int = R.layout.refresh_list_layout

    override fun initWidget(root: View) {
        super.initWidget(root)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            setOnRefreshListener {
                // false asks for the first page and true for the next; their results arrive
                // through separate observers.
                mViewModel.getSysMsgList(false)
            }
            setOnLoadMoreListener {
                mViewModel.getSysMsgList(true)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mAdapter
        }
        mAdapter.setEmptyView(
            NoDataView(mContext!!)
                .setText("当前暂无消息~")
                .setIcon(R.mipmap.ic_nomsg_img)
        )
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            mContext?.run {
                // A null link is passed as an empty string.
                val params = MessageDetailActivity.Params("系统消息", item.h5_link ?: "")
                startActivity(Intent(this, MessageDetailActivity::class.java).apply {
                    putExtra("param", params)
                })
            }

        }
    }

    override fun initData() {
        super.initData()
        // The first page is requested as soon as the fragment's data setup runs.
        mViewModel.getSysMsgList(false)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.run {
            sysRefreshData.observe(this@SystemMsgListFragment) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                // setList replaces every row, which discards earlier load-more pages.
                mAdapter.setList(it)
            }
            sysLoadMoreDate.observe(this@SystemMsgListFragment) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // An empty page marks the end of the data, so the footer stops asking for more.
                if (it.isEmpty())
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .setNoMoreData(true)
                mAdapter.addData(it)
            }
        }

    }

}
