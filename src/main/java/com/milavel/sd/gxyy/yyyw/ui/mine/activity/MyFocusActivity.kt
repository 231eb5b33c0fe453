/*
 * Lists the doctors the user follows, with pull-to-refresh, paging and an unfollow button on each
 * row. getFocusList(false) loads a fresh first page, and its result on focusRefreshData replaces
 * the list. getFocusList(true) loads the next page, and its result on focusLoadMoreData is
 * appended. Each unfollow tap queues the doctor id in pendingDoctorIds and calls focus. Each
 * emission of the focus LiveData then takes the oldest queued id and removes the matching row,
 * pairing results with taps first-in, first-out.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.GPDoctorDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.adapter.FocusListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.MineViewModel
import com.milavel.sd.gxyy.yyyw.view.NoDataView

class MyFocusActivity : BaseVMActivity<MineViewModel>() {

    /**
     * One adapter instance is shared by the click listeners and the LiveData observers below.
     */
    private val mAdapter = FocusListAdapter(ArrayList())

    /**
     * Doctor ids waiting for a cancel-focus result, in tap order.
     */
    private val pendingDoctorIds = ArrayList<String>()

    override fun getContentView(): Int {
        return R.layout.activity_refresh_list_layout
    }

    override fun providerVMClass(): Class<MineViewModel>? {
        return MineViewModel::class.java
    }


    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.titleTv).setText("我的关注")
        // Pull-down asks for the first page and pull-up for the next one. Each request's observer
        // ends its own spinner.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setOnRefreshListener {
                    getMViewModel().getFocusList(false)
                }
                .setOnLoadMoreListener {
                    getMViewModel().getFocusList(true)
                }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // Shown by the adapter whenever its data list is empty.
        mAdapter.setEmptyView(NoDataView(mContext!!).setText("没有关注~"))


        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
            val doctorId = item.did
            // The doctor id goes to the detail screen as the "param" extra.
            startActivity(Intent(this,GPDoctorDetailActivity::class.java).apply { putExtra("param",doctorId) } )

        }

        mAdapter.setOnItemChildClickListener{ adapter, view, position ->
            when(view.id){
                R.id.doctorCancelFocus -> {
                    getMViewModel()?.let {
                        val item = mAdapter.getItem(position)
                        val doctorId = item.did
                        // A null did is queued as "", matching the request below and the row
                        // comparison in startObserve.
                        pendingDoctorIds.add(doctorId?:"")
                        it.focus(doctorId?:"")
                    }
                }
            }
        }

    }


    override fun onResume() {
        super.onResume()
        // Reloads the first page on every resume, including the first start.
        getMViewModel().getFocusList(false)
    }

    override fun startObserve() {
        super.startObserve()
        getMViewModel()?.let {
            it.focusRefreshData.observe(this, Observer { data ->
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                // setList replaces all rows, so rows gained from earlier load-more calls are
                // dropped on refresh.
                mAdapter.setList(data)
            })
            it.focusLoadMoreData.observe(this, Observer { data ->
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // An empty page turns off further load-more. addData with an empty list adds no
                // rows.
                if(data.isEmpty()){
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                }
                mAdapter.addData(data)
            })
            it.focus.observe(this, Observer { data ->
                if(pendingDoctorIds.isNotEmpty()){
                    val doctorId = pendingDoctorIds.removeAt(0)
                    // Example: with the queue ["12","7"], the first emission removes "12" and
                    // deletes the first row whose did is "12". If that row is already gone, for
                    // example after a refresh, index is -1, nothing is deleted and "12" is still
                    // consumed.
                    val index = mAdapter.data.indexOfFirst { row -> (row.did?:"") == doctorId }
                    if(index != -1){
                        mAdapter.removeAt(index)
                    }
                }

            })
        }
    }
}
