/*
 * Shows a paged list of doctors from GPViewModel, narrowed by a department choice, an area choice,
 * a title filter and a search query. Three header tabs each open a dropdown panel, and opening one
 * closes the other two. Each panel holds a child filter fragment that is created on first open and
 * is later given the current selection again. The filter fragments report back through
 * onFilterListener, which stores the choice, relabels the tab and reloads the first page.
 * Pull-to-refresh and load-more both go through getDoctorList, and the view model's refreshData
 * and loadMoreData feed the adapter.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.fragment

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.GPDoctorDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.adapter.GPHomeDoctorListAdapter
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPDepAdsBean
import com.milavel.sd.gxyy.yyyw.ui.lvtong.interface_.OnFilterListener
import com.milavel.sd.gxyy.yyyw.ui.lvtong.viewmodel.GPViewModel
import com.milavel.sd.gxyy.yyyw.utils.setDrawableRight
import com.milavel.sd.gxyy.yyyw.view.NoDataView

class GPDoctorFragment : BaseVMFragment<GPViewModel>(), View.OnClickListener {

    /**
     * Department choice as a parent and child pair; it seeds the department panel and supplies
     * both ids to every list request.
     */
    var currentItem: GPDepAdsBean? = null
    var currentItemChild: GPDepAdsBean.Child? = null

    /**
     * Area choice as a parent and child pair; only one of the two ids reaches the request, as
     * worked out in getDoctorList.
     */
    var currentAdsItem: GPDepAdsBean? = null
    var currentAdsItemChild: GPDepAdsBean.Child? = null

    private var mQuery = ""
    /**
     * Replaces the query and reloads page one, so it relies on mViewModel already being usable;
     * show sets the query without loading.
     */
    fun setQuery(query: String){
        mQuery = query
        getDoctorList(false)
    }

    /**
     * Each filter fragment is kept once created, so later openings reuse it and keep its scroll
     * and selection state.
     */
    var filterDepartmentFragment: GPFilterFragmentDepartment? = null
    var filterAddressFragment: GPFilterFragmentAddress? = null
    var filterDocTitleFragment: GPFilterFragmentDocFilter? = null
    var doctorAdapter: GPHomeDoctorListAdapter? = null
    /**
     * Title filter ids from the type 3 panel; empty means no filter. ensureFilterItems compares
     * against it to avoid a reload when nothing changed.
     */
    var filterIds: String = ""
    override fun initWidget(root: View) {
        super.initWidget(root)
        // false asks for a fresh first page and true for the next page; the matching finishRefresh
        // or finishLoadMore happens in the observers in startObserve.
        root.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener { getDoctorList(false) }
            .setOnLoadMoreListener { getDoctorList(true) }
        root.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        doctorAdapter = GPHomeDoctorListAdapter(ArrayList())
        // Opens the detail screen with the tapped doctor's id as "param" and isOffLine set to
        // true.
        doctorAdapter!!.setOnItemClickListener { _, _, position ->
            val bean = doctorAdapter!!.data[position]
            startActivity(
                Intent(mContext, GPDoctorDetailActivity::class.java).putExtra("param", bean.id).putExtra("isOffLine", true)
            )
        }
        doctorAdapter?.setEmptyView(NoDataView(mContext!!).setText("暂无数据~"))
        root.findViewById<RecyclerView>(R.id.recyclerView).adapter = doctorAdapter
        root.findViewById<TextView>(R.id.searchTypeTv).setOnClickListener(this)
        root.findViewById<TextView>(R.id.searchAdsTv).setOnClickListener(this)
        root.findViewById<TextView>(R.id.searchSortTv).setOnClickListener(this)

        root.findViewById<View>(R.id.depBg).setOnClickListener(this)
        root.findViewById<View>(R.id.adsBg).setOnClickListener(this)
        root.findViewById<View>(R.id.sortBg).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        getDoctorList(false)
    }

    override fun startObserve() {
        super.startObserve()
        // A fresh page replaces the whole list and scrolls back to the top, so a new filter result
        // starts at its first row.
        mViewModel.refreshData.observe(this){
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh()
            doctorAdapter?.setList(it)
            view?.findViewById<RecyclerView>(R.id.recyclerView)!!.smoothScrollToPosition(0)
        }
        mViewModel.loadMoreData.observe(this){
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadMore()
            doctorAdapter?.addData(it)
            // An empty next page turns off further load-more for the list.
            if (it.isEmpty()) view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setNoMoreData(true)
        }
    }

    /**
     * Sends department parent and child ids, one area id, filterIds, an empty string and the
     * query. Area case: sub-area id "" sends the parent id; sub-area with id "5" sends "5"; no
     * sub-area at all (null) makes isEmpty() yield null rather than true, so null is sent, not the
     * parent id.
     */
    private fun getDoctorList(isMore: Boolean){
        mViewModel.getGpDoctorList(
            isMore,
            currentItem?.id,
            currentItemChild?.id,
            // an empty sub-area id means the whole parent area is selected
            if(currentAdsItemChild?.id?.isEmpty() == true) currentAdsItem?.id else currentAdsItemChild?.id,
            filterIds,
            "",
            mQuery
        )
    }


    /**
     * Matching is done on the view instances found in the current root. A click on depBg, adsBg
     * or sortBg, the dim background behind a panel, closes that panel.
     */
    override fun onClick(v: View?) {
        // A tab click passes the panel's current visibility, so a visible panel closes and a
        // hidden one opens.
        when(v){
            view?.findViewById<TextView>(R.id.searchTypeTv) -> {
                changeDepartmentFilterState(view?.findViewById<FrameLayout>(R.id.departmentLayout)!!.visibility == View.VISIBLE)
            }
            view?.findViewById<TextView>(R.id.searchAdsTv) -> {
                changeAddressFilterState(view?.findViewById<FrameLayout>(R.id.addressLayout)!!.visibility == View.VISIBLE)
            }
            view?.findViewById<TextView>(R.id.searchSortTv) -> {
                changeTitleFilterState(view?.findViewById<FrameLayout>(R.id.sortLayout)!!.visibility == View.VISIBLE)
            }
            view?.findViewById<View>(R.id.depBg) -> changeDepartmentFilterState(true)
            view?.findViewById<View>(R.id.adsBg) -> changeAddressFilterState(true)
            view?.findViewById<View>(R.id.sortBg) -> changeTitleFilterState(true)

        }
    }

    /**
     * true closes the panel and resets the tab to grey with a down arrow. false first closes the
     * other two panels, so at most one stays open, then colours the tab green and shows the panel.
     * These methods call each other only with true, and the true branch calls nothing back, so
     * there is no loop.
     */
    private fun changeDepartmentFilterState(isShowing: Boolean){
        if (isShowing){
            view?.findViewById<FrameLayout>(R.id.departmentLayout)!!.visibility = View.GONE
            view?.findViewById<TextView>(R.id.searchTypeTv)!!.setTextColor(Color.parseColor("#333333"))
            view?.findViewById<TextView>(R.id.searchTypeTv)!!.setDrawableRight(R.mipmap.arrow_down_black)
        }else {
            changeAddressFilterState(true)
            changeTitleFilterState(true)
            view?.findViewById<TextView>(R.id.searchTypeTv)!!.setTextColor(Color.parseColor("#167C76"))
            view?.findViewById<TextView>(R.id.searchTypeTv)!!.setDrawableRight(R.mipmap.arrow_down_green)
            view?.findViewById<FrameLayout>(R.id.departmentLayout)!!.visibility = View.VISIBLE
            // The child fragment goes into containerF only on the first open; adding it again
            // would stack a second copy in the container.
            if (filterDepartmentFragment == null) {
                filterDepartmentFragment = GPFilterFragmentDepartment.show(currentItem, currentItemChild, onFilterListener)
                childFragmentManager.beginTransaction()
                    .add(R.id.containerF, filterDepartmentFragment!!)
                    .commit()
            } else {
                // A reused fragment gets the fragment's current choice, which may have changed
                // since it was created.
                filterDepartmentFragment?.currentItem = currentItem
                filterDepartmentFragment?.currentItemChild = currentItemChild
            }
        }
    }

    /**
     * Same open and close rules as the department panel, for the area panel hosted in
     * containerAds.
     */
    private fun changeAddressFilterState(isShowing: Boolean){
        if (isShowing){
            view?.findViewById<FrameLayout>(R.id.addressLayout)!!.visibility = View.GONE
            view?.findViewById<TextView>(R.id.searchAdsTv)!!.setTextColor(Color.parseColor("#333333"))
            view?.findViewById<TextView>(R.id.searchAdsTv)!!.setDrawableRight(R.mipmap.arrow_down_black)
        }else {
            changeDepartmentFilterState(true)
            changeTitleFilterState(true)
            view?.findViewById<TextView>(R.id.searchAdsTv)!!.setTextColor(Color.parseColor("#167C76"))
            view?.findViewById<TextView>(R.id.searchAdsTv)!!.setDrawableRight(R.mipmap.arrow_down_green)
            view?.findViewById<FrameLayout>(R.id.addressLayout)!!.visibility = View.VISIBLE
            if (filterAddressFragment == null) {
                filterAddressFragment = GPFilterFragmentAddress.show(currentAdsItem, currentAdsItemChild, onFilterListener)
                childFragmentManager.beginTransaction()
                    .add(R.id.containerAds, filterAddressFragment!!)
                    .commit()
            } else {
                filterAddressFragment?.currentItem = currentAdsItem
                filterAddressFragment?.currentItemChild = currentAdsItemChild
            }
        }
    }

    /**
     * Same open and close rules for the title panel in containerSort; it is seeded with filterIds
     * instead of an item pair.
     */
    private fun changeTitleFilterState(isShowing: Boolean){
        if (isShowing){
            view?.findViewById<FrameLayout>(R.id.sortLayout)!!.visibility = View.GONE
            view?.findViewById<TextView>(R.id.searchSortTv)!!.setTextColor(Color.parseColor("#333333"))
            view?.findViewById<TextView>(R.id.searchSortTv)!!.setDrawableRight(R.mipmap.arrow_down_black)
        }else {
            changeDepartmentFilterState(true)
            changeAddressFilterState(true)
            view?.findViewById<TextView>(R.id.searchSortTv)!!.setTextColor(Color.parseColor("#167C76"))
            view?.findViewById<TextView>(R.id.searchSortTv)!!.setDrawableRight(R.mipmap.arrow_down_green)
            view?.findViewById<FrameLayout>(R.id.sortLayout)!!.visibility = View.VISIBLE
            if (filterDocTitleFragment == null) {
                filterDocTitleFragment = GPFilterFragmentDocFilter.show(filterIds, onFilterListener)
                childFragmentManager.beginTransaction()
                    .add(R.id.containerSort, filterDocTitleFragment!!)
                    .commit()
            } else {
                // A reused title panel is re-marked with the ids that are currently applied.
                filterDocTitleFragment?.setSelect(filterIds)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.gp_fragment_doctor_layout
    }

    override fun providerVMClass(): Class<GPViewModel> {
        return GPViewModel::class.java
    }


    /**
     * Type codes shared with the filter fragments: 1 department, 2 area, 3 title, as the cancel
     * mapping shows.
     */
    private val onFilterListener = object : OnFilterListener {
        override fun cancel(type: Int) {
            when(type){
                1 -> changeDepartmentFilterState(true)
                2 -> changeAddressFilterState(true)
                3 -> changeTitleFilterState(true)
            }
        }
        override fun ensureDepartment(
            type: Int,
            currentItem: GPDepAdsBean?,
            currentItemChild: GPDepAdsBean.Child?
        ) {
            super.ensureDepartment(type, currentItem, currentItemChild)
            // The panel is closed before the new choice is stored, the label is changed and the
            // list is reloaded.
            changeDepartmentFilterState(true)
            this@GPDoctorFragment.currentItem = currentItem
            this@GPDoctorFragment.currentItemChild = currentItemChild
            // A child with an empty id stands for the whole parent, so the tab shows the parent's
            // name; otherwise it shows the child's name.
            if (currentItemChild?.id?.isEmpty() == true){
                view?.findViewById<TextView>(R.id.searchTypeTv)!!.text = currentItem?.name
            } else {
                view?.findViewById<TextView>(R.id.searchTypeTv)!!.text = currentItemChild?.name
            }
            getDoctorList(false)
        }

        override fun ensureAddress(
            type: Int,
            currentItem: GPDepAdsBean?,
            currentItemChild: GPDepAdsBean.Child?
        ) {
            super.ensureAddress(type, currentItem, currentItemChild)
            changeAddressFilterState(true)
            this@GPDoctorFragment.currentAdsItem = currentItem
            this@GPDoctorFragment.currentAdsItemChild = currentItemChild
            // Reads the field just assigned from currentItemChild, so it tests the same value as
            // the department branch does.
            if (this@GPDoctorFragment.currentAdsItemChild?.id?.isEmpty() == true){
                view?.findViewById<TextView>(R.id.searchAdsTv)!!.text = currentItem?.name
            } else {
                view?.findViewById<TextView>(R.id.searchAdsTv)!!.text = currentItemChild?.name
            }
            getDoctorList(false)
        }

        // Only delegates to the interface's default; no state changes here.
        override fun ensureStr(position: Int, value: String) {
            super.ensureStr(position, value)
        }

        override fun ensureFilterItems(type: Int, currentIds: String) {
            super.ensureFilterItems(type, currentIds)
            // Only the title panel reports through this callback here. Confirming the same id
            // string only closes the panel, while a different string stores it and reloads page
            // one.
            if (type == 3) {
                changeTitleFilterState(true)
                if (filterIds != currentIds){
                    filterIds = currentIds
                    getDoctorList(false)
                }
            }
        }
    }

    companion object{
        /**
         * Sets the query before the fragment is attached and does not load; the first request
         * comes from initData and already uses it.
         */
        fun show(query: String = "") = GPDoctorFragment().also {
            it.mQuery = query
        }
    }
}
