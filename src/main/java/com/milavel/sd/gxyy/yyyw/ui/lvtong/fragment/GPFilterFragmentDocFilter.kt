/*
 * Shows a multi-select list of doctor titles that the view model loads through
 * getDoctorTitleList_2 and publishes in doctorTitleList. A selection string given to show() or
 * setSelect() is kept in currentIds and handed to the adapter. Confirming reports the adapter's
 * selected items to filterListener with code 3, the same code that cancel reports.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.lvtong.adapter.GPFilterListAdapter
import com.milavel.sd.gxyy.yyyw.ui.lvtong.interface_.OnFilterListener
import com.milavel.sd.gxyy.yyyw.ui.lvtong.viewmodel.GPViewModel

class GPFilterFragmentDocFilter : BaseVMFragment<GPViewModel>() {

    var filterListener: OnFilterListener? = null

    /**
     * Holds the preselection until the view is built, since show() runs before initWidget.
     */
    private var currentIds = ""

    /**
     * Created together with the fragment, so setSelect can reach the adapter even before the view
     * exists.
     */
    var listAdapter: GPFilterListAdapter = GPFilterListAdapter(arrayListOf())

    fun setSelect(currentIds: String) {
        this.currentIds = currentIds
        listAdapter.setSelectItems(currentIds)
    }

    override fun getLayoutId(): Int {
        return R.layout.gp_fragment_filter_list_layout
    }

    override fun providerVMClass(): Class<GPViewModel> {
        return GPViewModel::class.java
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .adapter = listAdapter
        // Reapplies the stored preselection once the adapter is attached to the list.
        listAdapter.setSelectItems(currentIds)
        requireView().findViewById<TextView>(R.id.ensureTv).setOnClickListener {
            filterListener?.ensureFilterItems(3, listAdapter.getSelectItems())
        }
        requireView().findViewById<TextView>(R.id.cancelTv).setOnClickListener {
            filterListener?.cancel(3)
        }
    }

    override fun initData() {
        super.initData()
        mViewModel.getDoctorTitleList_2()
    }

    override fun startObserve() {
        super.startObserve()
        // Each emission replaces the adapter's items with the loaded titles.
        mViewModel.doctorTitleList.observe(this){
            listAdapter.setList(it)
        }
    }

    companion object {
        fun show(currentIds: String, filterListener: OnFilterListener): GPFilterFragmentDocFilter {
            val f = GPFilterFragmentDocFilter()
            f.currentIds = currentIds
            f.filterListener = filterListener
            return f
        }
    }

}
