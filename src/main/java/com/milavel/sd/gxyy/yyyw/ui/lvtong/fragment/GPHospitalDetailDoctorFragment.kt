/*
 * Shows a paged list of doctors filtered by a hospital id and a department id taken from the
 * fragment's arguments. Pull-to-refresh, load-more and the first data load all go through
 * getDoctorList, which asks GPViewModel for a page. Results come back on two observed streams.
 * refreshData replaces the list, and loadMoreData appends to it. Tapping a row opens
 * GPDoctorDetailActivity with that doctor's id.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.GPDoctorDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.adapter.GPHomeDoctorListAdapter
import com.milavel.sd.gxyy.yyyw.ui.lvtong.viewmodel.GPViewModel
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import kotlinx.android.synthetic.main.gp_fragment_hospital_detail_list_layout.*

class GPHospitalDetailDoctorFragment : BaseVMFragment<GPViewModel>() {

    // The ids are kept in the arguments, so a fragment the system recreates keeps its filters.
    companion object {
        fun getInstance(hospitalId: String, depId: String) =
            GPHospitalDetailDoctorFragment().apply {
                arguments = Bundle().apply { putString("hospitalId", hospitalId); putString("depId", depId) }
            }
    }

    var hospitalId = ""
    var depId =""


    override fun initWidget(root: View) {
        // Missing arguments become empty strings, and these are then passed on as the filters.
        hospitalId = mBundle?.getString("hospitalId") ?: ""
        depId = mBundle?.getString("depId") ?: ""
        super.initWidget(root)
        refreshLayout.apply {
            setOnRefreshListener {
                getDoctorList(false)
            }.setOnLoadMoreListener {
                getDoctorList(true)
            }
        }
        recyclerView.apply {
            layoutManager = LinearLayoutManager(mContext)
            doctorAdapter = GPHomeDoctorListAdapter(arrayListOf())
            // The position indexes the adapter's current data, so the item tapped is the one
            // shown.
            doctorAdapter?.setOnItemClickListener { _, _, position ->
                val bean = doctorAdapter!!.data[position]
                Intent(mContext,GPDoctorDetailActivity::class.java).apply {
                    putExtra("param",bean.id)
                    putExtra("isOffLine",true)
                    startActivity(this)
                }
            }
            // The placeholder view appears whenever the list is empty; mContext!! throws if no
            // context is set.
            doctorAdapter?.setEmptyView(NoDataView(mContext!!))
        }
        recyclerView.adapter = doctorAdapter
    }

    override fun getLayoutId(): Int = R.layout.gp_fragment_hospital_detail_list_layout

    override fun initData() {
        super.initData()
        getDoctorList(false)
    }

    override fun startObserve() {
        super.startObserve()
        // A refresh result replaces the whole list and scrolls back to the top.
        mViewModel.refreshData.observe(this) {
            refreshLayout.finishRefresh()
            doctorAdapter?.setList(it)
            recyclerView.smoothScrollToPosition(0)
        }

        mViewModel.loadMoreData.observe(this) {
            refreshLayout.finishLoadMore()
            doctorAdapter?.addData(it)
            // An empty page marks the end of the list. For example, a load-more page with 0 items
            // stops further load-more requests.
            if(it.isEmpty()){
                refreshLayout.setNoMoreData(true)
            }
        }
    }

    var doctorAdapter: GPHomeDoctorListAdapter? = null

    private fun getDoctorList(isMore: Boolean) {
        // Only the department and hospital ids are passed as filters; the other arguments are sent
        // as empty strings.
        mViewModel.getGpDoctorList(isMore, depId, "", "", "", hospitalId, "")
    }

    override fun providerVMClass(): Class<GPViewModel> = GPViewModel::class.java
}
