/*
 * Shows a paged list of service messages loaded through MessageViewModel. Pull-to-refresh replaces
 * the list with the first page, and load-more appends the next page. Tapping an unread row marks
 * it read both on the server and locally, then opens the detail screen with the row's H5 link. A
 * long press deletes one row, and a ClearServiceMsgEvent deletes every loaded row in one call.
 * Each successful delete reloads the first page. EventBus stays registered from onCreate until
 * onDestroy, so the clear event is handled only while the fragment exists.
 */
package com.milavel.sd.gxyy.yyyw.ui.message.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.message.activity.MessageDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.message.adapter.ServiceMsgListAdapter
import com.milavel.sd.gxyy.yyyw.ui.message.bean.ClearServiceMsgEvent
import com.milavel.sd.gxyy.yyyw.ui.message.bean.ServiceMsgIsEmpty
import com.milavel.sd.gxyy.yyyw.ui.message.viewmodel.MessageViewModel
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.view.DialogView
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 服务消息
 */
class ServiceMsgListFragment : BaseVMFragment<MessageViewModel>() {

    /**
     * One adapter serves the refresh, load-more and click paths, and onEvent reads it to collect
     * ids.
     */
    private val mAdapter = ServiceMsgListAdapter(arrayListOf())

    override fun providerVMClass(): Class<MessageViewModel>? = MessageViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Receives ClearServiceMsgEvent from MessageCenterActivity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun getLayoutId(): Int = R.layout.refresh_list_layout

    override fun initWidget(root: View) {
        super.initWidget(root)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            setOnRefreshListener {
                // The flag separates a first-page reload (false) from a next-page request (true);
                // each kind of result is handled by its own observer in startObserve.
                mViewModel.getServiceMsgList(false)
            }
            setOnLoadMoreListener {
                mViewModel.getServiceMsgList(true)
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
            // Only unread rows ("0") are reported as read. Setting status to "1" and redrawing
            // with setData means a second tap skips the read call.
            if (item.status == "0") {
                mViewModel.msgRead(item.id ?: "0", "2")
                item.status = "1"
                mAdapter.setData(position, item)
            }

            // The detail screen opens whether or not the row was unread; a null link becomes an
            // empty string.
            mContext?.run {
                val params = MessageDetailActivity.Params("服务消息", item.h5_link ?: "")
                startActivity(Intent(this, MessageDetailActivity::class.java).apply {
                    putExtra("param", params)
                })
            }

        }
        mAdapter.setOnItemLongClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            DialogView.showPubTipDialog(
                mContext!!,
                "是否删除这条消息？",
                "取消",
                "删除",
                onClickListener = {
                    showProgressDialog()
                    mViewModel.msgDelete(item.id ?: "", "2")
                }
            )
            // Returning true marks the long press as handled.
            true
        }

    }

    override fun initData() {
        super.initData()
        // The first page is requested as soon as the fragment's data setup runs.
        mViewModel.getServiceMsgList(false)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.run {
            svRefreshData.observe(this@ServiceMsgListFragment) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                // setList replaces all rows, so a refresh drops pages that load-more added
                // earlier.
                mAdapter.setList(it)
                // Tells the message centre whether the first page has rows, so it can show or hide
                // the clear button.
                EventBus.getDefault().post(ServiceMsgIsEmpty(it.isEmpty()))
            }
            svLoadMoreDate.observe(this@ServiceMsgListFragment) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // An empty page sets no-more-data, which stops further load-more requests until
                // the flag is reset.
                if (it.isEmpty())
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                        .setNoMoreData(true)
                mAdapter.addData(it)
            }
            deleteResp.observe(this@ServiceMsgListFragment) {
                SimpleToast.show("删除成功！")
                // Reloading after a delete drops the removed rows and posts a fresh empty state to
                // the message centre.
                mViewModel.getServiceMsgList(false)
            }
        }

    }

    @Subscribe
    fun onEvent(event: ClearServiceMsgEvent) {
        // Joins the ids of the rows currently in the adapter with commas; for example, ids 5, 8
        // and 9 give "5,8,9". Rows on pages not yet loaded are not included.
        val ids = StringBuilder()
        mAdapter.data.forEach {
            // A comma is added only before the second and later ids.
            if (ids.isNotEmpty()) {
                ids.append(",")
            }
            ids.append(it.id)
        }
        showProgressDialog()
        mViewModel.msgDelete(ids.toString(), "2")
    }

}
