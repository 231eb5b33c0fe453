/*
 * Shows the doctor browsing history as a paged pull-to-refresh list backed by HistoryViewModel.
 * Refresh gestures, initData and onResume request the first page, and load-more requests the next
 * one. The view model answers through docRefreshData, which replaces the adapter's list, and
 * docLoadMoreData, which appends to it. A long press opens a delete popup. Confirming records the
 * row in currentPosition before asking the view model to delete, and the delHistoryResp observer
 * then removes that row.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.fragment

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.kotlin.dip
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.GPDoctorDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.adapter.GPHomeDoctorListAdapter
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPDoctorListBean
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.HistoryViewModel
import com.milavel.sd.gxyy.yyyw.view.DelPopup
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import kotlinx.android.synthetic.main.refresh_list_layout.*
import razerdp.basepopup.BasePopupWindow

class HistoryRecordDoctorListFragment : BaseVMFragment<HistoryViewModel>() {
    var mAdapter = GPHomeDoctorListAdapter(arrayListOf())
    /**
     * Row awaiting deletion, -1 until a deletion is confirmed; it is written in the popup callback
     * and read when delHistoryResp fires.
     */
    private var currentPosition: Int = -1

    override fun getLayoutId(): Int = R.layout.refresh_list_layout

    override fun providerVMClass(): Class<HistoryViewModel> = HistoryViewModel::class.java

    override fun initWidget(root: View) {
        super.initWidget(root)

        // The flag passed to getHistoryDoctorList picks the first page (false) or the next page
        // (true), matching the refresh and load-more observers below.
        refreshLayout
            .setOnRefreshListener { getMViewModel().getHistoryDoctorList(false) }
            .setOnLoadMoreListener { getMViewModel().getHistoryDoctorList(true) }
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        mAdapter.setEmptyView(NoDataView(mContext!!).setText("没有医生的浏览记录~"))
        mAdapter.setOnItemClickListener { _, _, position ->
            val data: GPDoctorListBean = mAdapter.data[position]
            val intent = Intent(mContext, GPDoctorDetailActivity::class.java)
            // The detail screen receives the doctor id under "param" and isOffLine set to true.
            intent.putExtra("param", data.id)
            intent.putExtra("isOffLine", true)
            startActivity(intent)
        }
        mAdapter.setOnItemLongClickListener { _, view, position ->
            DelPopup(mContext) {
                mAdapter.currentItemBg = -1
                currentPosition = position
                getMViewModel().delCollection(mAdapter.getItem(position).uc_id ?: "")
            }.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                override fun onDismiss() {
                    // Closing the popup without confirming also clears the highlight set below.
                    mAdapter.currentItemBg = -1
                }
            }).setPopupGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
                .setOffsetY(dip(10)).setBackgroundColor(Color.TRANSPARENT)
                .showPopupWindow(view)
            // Highlights the pressed row while the popup is open; returning true consumes the long
            // press.
            mAdapter.currentItemBg = position
            true
        }
    }

    override fun initData() {
        super.initData()
        getMViewModel().getHistoryDoctorList(false)
    }

    override fun onResume() {
        super.onResume()
        // Reloads from the first page on every resume, so the list is refreshed after coming back
        // from the detail screen.
        getMViewModel().getHistoryDoctorList(false)
    }

    override fun startObserve() {
        super.startObserve()
        getMViewModel().run {
            docRefreshData.observe(this@HistoryRecordDoctorListFragment, Observer {
                refreshLayout.finishRefresh()
                mAdapter.setList(it)
            })
            docLoadMoreData.observe(this@HistoryRecordDoctorListFragment, Observer {
                refreshLayout.finishLoadMore()
                // An empty page marks the end of the history, so further load-more is turned off.
                if (it.isEmpty()) {
                    refreshLayout.setNoMoreData(true)
                }
                mAdapter.addData(it)
            })
            delHistoryResp.observe(this@HistoryRecordDoctorListFragment, Observer {
                // Removes the row stored when the deletion was confirmed.
                mAdapter.removeAt(currentPosition)
            })
        }

    }
}
