/*
 * Shows a multi-select list of three fixed hospital filter options with ids "1" to "3". Unlike the
 * doctor-title filter, it makes no view model request and observes nothing beyond the base class.
 * show() stores the current selection string, and initWidget applies it to the adapter. Confirm
 * and cancel both report to filterListener with code 3.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.lvtong.adapter.GPFilterListAdapter
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.FilterItem
import com.milavel.sd.gxyy.yyyw.ui.lvtong.interface_.OnFilterListener
import com.milavel.sd.gxyy.yyyw.ui.lvtong.viewmodel.GPHospitalViewModel

class GPFilterFragmentHosFilter : BaseVMFragment<GPHospitalViewModel>() {

    var filterListener: OnFilterListener? = null

    /**
     * Preselection string passed from show(); it is read only in initWidget.
     */
    var currentStr = ""

    var listAdapter: GPFilterListAdapter = GPFilterListAdapter(arrayListOf())

    override fun getLayoutId(): Int {
        return R.layout.gp_fragment_filter_list_layout
    }

    override fun providerVMClass(): Class<GPHospitalViewModel> {
        return GPHospitalViewModel::class.java
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        // When the incoming string equals this literal label, it is cleared so that no selection
        // is derived from it.
        if (currentStr == "筛选"){
            currentStr = ""
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .adapter = listAdapter
        // Applied after the adapter is attached, just as the doctor-title filter does.
        listAdapter.setSelectItems(currentStr)
        requireView().findViewById<TextView>(R.id.ensureTv).setOnClickListener {
            filterListener?.ensureFilterItems(3, listAdapter.getSelectItems())
        }
        requireView().findViewById<TextView>(R.id.cancelTv).setOnClickListener {
            filterListener?.cancel(3)
        }
    }

    override fun initData() {
        super.initData()
        // The options are built here in code rather than loaded. addData appends them to the
        // adapter's list, which starts empty.
        listAdapter.addData(
            mutableListOf(
                FilterItem("1","只看三甲"),
                FilterItem("2","公立医院"),
                FilterItem("3","私立医院")
            )
        )
    }

    /**
     * There is nothing to observe here, because the options above are local.
     */
    override fun startObserve() {
        super.startObserve()
    }

    companion object {
        fun show(currentStr: String, filterListener: OnFilterListener): GPFilterFragmentHosFilter {
            val f = GPFilterFragmentHosFilter()
            f.currentStr = currentStr
            f.filterListener = filterListener
            return f
        }
    }

}
