/*
 * Shows a paged hospital list in a pull-to-refresh RecyclerView, with two drop-down panels, one
 * for address and one for hospital filters, hosted as child fragments. Every query goes through
 * getHospitalList. It reads the search text, the chosen address items and the selected filter ids,
 * then asks the view model for results. The refreshData observer replaces the list and the
 * loadMoreData observer appends to it. The panels report back through onFilterListener, which
 * closes the panel, stores the selection and reloads page one. The layout views are looked up with
 * requireView on each use, so these paths only work while the view exists.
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
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.GPHospitalDetailActivity2
import com.milavel.sd.gxyy.yyyw.ui.lvtong.adapter.GPHomeHospitalListAdapter
import com.milavel.sd.gxyy.yyyw.ui.lvtong.bean.GPDepAdsBean
import com.milavel.sd.gxyy.yyyw.ui.lvtong.interface_.OnFilterListener
import com.milavel.sd.gxyy.yyyw.ui.lvtong.viewmodel.GPHospitalViewModel
import com.milavel.sd.gxyy.yyyw.utils.setDrawableRight
import com.milavel.sd.gxyy.yyyw.view.NoDataView

/**
 * 医院列表，可按地区和筛选条件过滤
 */

class GPHospitalFragment : BaseVMFragment<GPHospitalViewModel>(), View.OnClickListener {

    companion object {
        /**
         * Factory that sets the search text on a new instance before it is attached; the default
         * empty string means no text filter.
         */
        fun show(query: String = ""): GPHospitalFragment {
            return GPHospitalFragment().apply {
                mQuery = query
            }
        }
    }

    private var mQuery: String = ""

    private var hospitalListAdapter: GPHomeHospitalListAdapter? = null

    private var filterAddressFragment: GPFilterFragmentAddress? = null

    private var filterFragmentFilter: GPFilterFragmentHosFilter? = null

    /**
     * Current address selection, kept here so it can be passed into the address panel when that
     * panel is created or reopened.
     */
    var currentItem: GPDepAdsBean? = null
    var currentItemChild: GPDepAdsBean.Child? = null

    /**
     * Replaces the search text and reloads from the first page rather than appending.
     */
    fun setQuery(query: String) {
        this.mQuery = query
        getHospitalList(false)
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        // Pull-down reloads the first page and pull-up requests the next page; the view model
        // decides the paging from the isLoadMore flag.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                getHospitalList(false)
            }.setOnLoadMoreListener {
                getHospitalList(true)
            }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(getMContext())
        hospitalListAdapter = GPHomeHospitalListAdapter(ArrayList()).apply {
            setEmptyView(NoDataView(getMContext()!!).setText("暂无数据~") as View)
        }
        // Reads the item from the adapter at click time and passes its id as the "hospitalId"
        // extra; nothing starts if there is no context.
        hospitalListAdapter?.setOnItemClickListener { adapter, view, position ->
            getMContext()?.apply {
                val id = hospitalListAdapter?.getItem(position)?.id
                Intent(this, GPHospitalDetailActivity2::class.java).apply {
                    putExtra("hospitalId", id)
                }.also {
                    startActivity(it)
                }
            }

        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = hospitalListAdapter

        // The labels toggle their panels, and the background views behind each panel only close
        // it.
        requireView().findViewById<TextView>(R.id.searchAdsTv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.searchFilterTv).setOnClickListener(this)
        requireView().findViewById<View>(R.id.adsBg).setOnClickListener(this)
        requireView().findViewById<View>(R.id.filterBg).setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        getHospitalList(false)
    }

    override fun providerVMClass(): Class<GPHospitalViewModel>? = GPHospitalViewModel::class.java

    override fun getLayoutId(): Int = R.layout.gp_fragment_hospital_layout

    override fun startObserve() {
        super.startObserve()
        // A refresh result replaces the whole list, and a load-more result is appended; an empty
        // page marks the list as having no more data.
        mViewModel.refreshData.observe(this) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            hospitalListAdapter?.setList(it)
        }
        mViewModel.loadMoreData.observe(this) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            hospitalListAdapter?.addData(it)
            if (it.isEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
            }
        }
    }

    override fun onClick(v: View?) {
        // The current visibility is passed in as the hide flag: a visible panel gets true and is
        // hidden, and a hidden one gets false and is opened.
        if (v == requireView().findViewById(R.id.searchAdsTv)) {
            changeAddressFilterState(requireView().findViewById<FrameLayout>(R.id.addressLayout).visibility == View.VISIBLE)
        } else if (v == requireView().findViewById(R.id.searchFilterTv)) {
            changeFilterFilterState(requireView().findViewById<FrameLayout>(R.id.filterLayout).visibility == View.VISIBLE)
        } else if (v == requireView().findViewById<View>(R.id.adsBg)) {
            changeAddressFilterState(true)
        } else if (v == requireView().findViewById<View>(R.id.filterBg)) {
            changeFilterFilterState(true)
        }
    }

    private fun getHospitalList(isLoadMore: Boolean) {
        // A child with an empty id means the parent was picked, so the parent id is used. A null
        // child or no selection gives a null code, since the null check yields false and
        // currentItemChild?.id is null.
        val adcode = if (currentItemChild?.id?.isEmpty() == true) {
            currentItem?.id
        } else {
            currentItemChild?.id
        }
        var hosLevel = "0"
        var hosType = "0"
        // The ids string is checked with substring contains. For example, "1,3" gives hosLevel "1"
        // and hosType "2", because it has "3" but not "2". Both "2" and "3", or neither, give
        // hosType "0".
        if (selectFilterIds.isNotEmpty()) {
            hosLevel = if (selectFilterIds.contains("1")) {
                "1"
            } else {
                "0"
            }

            hosType = if (selectFilterIds.contains("2") && !selectFilterIds.contains("3")) {
                "1"
            } else if (!selectFilterIds.contains("2") && selectFilterIds.contains("3")) {
                "2"
            } else {
                "0"
            }
        }
        mViewModel.getHospitalList(isLoadMore, mQuery, adcode, hosType, hosLevel)
    }

    /**
     * Passing true hides the panel and resets the label to grey with a down arrow. Passing false
     * closes the other panel first, so at most one is open, then highlights the label and shows
     * this panel.
     */
    private fun changeAddressFilterState(show: Boolean) {
        if (show) {
            requireView().findViewById<FrameLayout>(R.id.addressLayout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.searchAdsTv).setTextColor(Color.parseColor("#333333"))
            requireView().findViewById<TextView>(R.id.searchAdsTv).setDrawableRight(R.mipmap.arrow_down_black)
        } else {
            changeFilterFilterState(true)
            requireView().findViewById<TextView>(R.id.searchAdsTv).setTextColor(Color.parseColor("#167C76"))
            requireView().findViewById<TextView>(R.id.searchAdsTv).setDrawableRight(R.mipmap.arrow_down_green)

            requireView().findViewById<FrameLayout>(R.id.addressLayout).visibility = View.VISIBLE
            // The child fragment is added only once. Later openings reuse it and just push the
            // latest selection into it.
            if (null == filterAddressFragment) {
                filterAddressFragment = GPFilterFragmentAddress.show(currentItem, currentItemChild, onFilterListener)
                childFragmentManager.beginTransaction().apply {
                    add(R.id.containerAds, filterAddressFragment!!)
                    commit()
                }
            } else {
                filterAddressFragment?.currentItem = currentItem
                filterAddressFragment?.currentItemChild = currentItemChild
            }
        }
    }

    /**
     * Mirrors changeAddressFilterState for the filter panel, closing the address panel before
     * opening.
     */
    private fun changeFilterFilterState(show: Boolean) {
        if (show) {
            requireView().findViewById<FrameLayout>(R.id.filterLayout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.searchFilterTv).setTextColor(Color.parseColor("#333333"))
            requireView().findViewById<TextView>(R.id.searchFilterTv).setDrawableRight(R.mipmap.arrow_down_black)
        } else {
            changeAddressFilterState(true)
            requireView().findViewById<TextView>(R.id.searchFilterTv).setTextColor(Color.parseColor("#167C76"))
            requireView().findViewById<TextView>(R.id.searchFilterTv).setDrawableRight(R.mipmap.arrow_down_green)

            requireView().findViewById<FrameLayout>(R.id.filterLayout).visibility = View.VISIBLE
            if (null == filterFragmentFilter) {
                // The panel gets the label text currently shown on searchFilterTv. When it is
                // reopened, that text is updated through currentStr instead.
                filterFragmentFilter = GPFilterFragmentHosFilter.show(requireView().findViewById<TextView>(R.id.searchFilterTv).text.toString(), onFilterListener)
                childFragmentManager.beginTransaction().apply {
                    add(R.id.containerFilter, filterFragmentFilter!!)
                    commit()
                }
            } else {
                filterFragmentFilter?.currentStr = requireView().findViewById<TextView>(R.id.searchFilterTv).text.toString()
            }
        }
    }

    /**
     * Holds the last ids confirmed by the filter panel. An empty string leaves both hosLevel and
     * hosType at "0".
     */
    private var selectFilterIds = ""
    private val onFilterListener: OnFilterListener = object : OnFilterListener {
        // Type 2 refers to the address panel and type 3 to the filter panel; other values do
        // nothing.
        override fun cancel(type: Int) {
            if (type == 2) {
                changeAddressFilterState(true)
            } else if (type == 3) {
                changeFilterFilterState(true)
            }
        }

        // Closes the panel, stores the picked items on the fragment, and sets the label to the
        // parent name when the child id is empty, or to the child name otherwise. It then reloads
        // page one.
        override fun ensureAddress(type: Int, currentItem: GPDepAdsBean?, currentItemChild: GPDepAdsBean.Child?) {
            super.ensureAddress(type, currentItem, currentItemChild)
            changeAddressFilterState(true)
            this@GPHospitalFragment.currentItem = currentItem
            this@GPHospitalFragment.currentItemChild = currentItemChild
            if (currentItemChild?.id?.isEmpty() == true) {
                requireView().findViewById<TextView>(R.id.searchAdsTv).text = currentItem?.name
            } else {
                requireView().findViewById<TextView>(R.id.searchAdsTv).text = currentItemChild?.name
            }
            getHospitalList(false)
        }

        override fun ensureDepartment(type: Int, currentItem: GPDepAdsBean?, currentItemChild: GPDepAdsBean.Child?) {
            super.ensureDepartment(type, currentItem, currentItemChild)
        }

        // Only type 3 is handled. The panel always closes, but the list reloads only when the ids
        // differ from the stored ones, so confirming an unchanged selection sends no request.
        override fun ensureFilterItems(type: Int, ids: String) {
            super.ensureFilterItems(type, ids)
            if (type == 3) {
                changeFilterFilterState(true)
                if (selectFilterIds != ids) {
                    selectFilterIds = ids
                    getHospitalList(false)
                }

            }
        }

        override fun ensureStr(type: Int, str: String) {
            super.ensureStr(type, str)

        }
    }

}
