/*
 * Shows products in a two-column grid, filtered by an optional query and sorted by default, price,
 * sales or score. Every request goes through getData, which passes the query, the two sort strings
 * and a flag that is false for the first page and true for the next page. Sort taps, setQuery and
 * pull-to-refresh all restart from the first page. refreshData replaces the grid, while
 * loadMoreDate appends to it and stops paging on an empty page. Tapping a product opens its detail
 * screen with its id and sku id.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.fragment

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.ui.mall.activity.GoodDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.mall.adapter.GoodListAdapter
import com.milavel.sd.gxyy.yyyw.ui.mall.viewmodel.GoodViewModel
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import kotlinx.android.synthetic.main.fragment_good_list_layout.*

class GoodListFragment : BaseVMFragment<GoodViewModel>(), View.OnClickListener {

    companion object {

        /**
         * The query is written straight into a field rather than into the arguments, so a fragment
         * the system recreates starts again with an empty query.
         */
        fun show(query: String = ""): GoodListFragment {
            val fragment = GoodListFragment()
            fragment.mQuery = query
            return fragment
        }
    }

    // Holds the selected sort view so that tapping it again is ignored, except for price and sales.
    var currentView: View? = null

    private var mAdapter = GoodListAdapter(arrayListOf())

    // At most one of saleSort and priceSort is non-empty at a time, because each sort branch in
    // onClick clears the other. An empty string means the list is not ordered by that field.
    private var saleSort: String = ""
    private var priceSort: String = ""
    private var mQuery: String = ""

    override fun initWidget(root: View) {
        super.initWidget(root)
        sortDefault.setOnClickListener(this)
        sortPrice.setOnClickListener(this)
        sortSales.setOnClickListener(this)
        sortScore.setOnClickListener(this)

        refreshLayout.setOnRefreshListener {
            getData(false)
        }.setOnLoadMoreListener {
            getData(true)
        }

        recyclerView.layoutManager = GridLayoutManager(mContext, 2)
        recyclerView.adapter = mAdapter
        mContext?.apply {
            mAdapter.setEmptyView(NoDataView(this).setText("暂无数据~"))
        }

        mAdapter.setOnItemClickListener { _, _, position ->

            mContext?.apply {
                val intent = Intent(mContext, GoodDetailActivity::class.java)
                intent.putExtra("param", mAdapter.getItem(position).id)
                intent.putExtra("skuId", mAdapter.getItem(position).sku_id)
                startActivity(intent)
            }

        }
    }


    override fun initData() {
        super.initData()

        // Only the highlight is set here; currentView stays null, so a first tap on sortDefault
        // still passes the repeat check and sends a request.
        sortDefault.isSelected = true

        getData(false)
    }

    // Restarts from the first page with the new query and keeps the current sort order.
    fun setQuery(query: String) {
        mQuery = query
        getData(false)
    }

    private fun getData(isMore: Boolean) {
        mViewModel.getData(isMore, mQuery, saleSort, priceSort)
    }

    override fun startObserve() {
        super.startObserve()

        mViewModel.refreshData.observe(this, Observer {
            refreshLayout.finishRefresh()
            mAdapter.setList(it)
        })

        mViewModel.loadMoreDate.observe(this) {
            refreshLayout.finishLoadMore()
            // An empty page stops further load-more; passing it to addData then adds no items.
            if (it.isEmpty()) {
                refreshLayout.setNoMoreData(true)
            }
            mAdapter.addData(it)
        }

    }


    override fun onClick(v: View?) {
        // Tapping the sort that is already selected sends no new request, except price and sales,
        // which reverse their order.
        if (currentView == v && v != sortPrice && v != sortSales) return
        // Every sort view is deselected first so that only the tapped one ends up highlighted.
        reset()
        currentView = v
        when (v) {
            sortDefault -> {
                sortDefault.isSelected = true
                saleSort = ""
                priceSort = ""
            }
            sortPrice -> {
                sortPrice.isSelected = true
                saleSort = ""
                // The order alternates on repeated taps: "" becomes asc, asc becomes desc, and
                // desc becomes asc again. Because choosing sales clears priceSort, coming back to
                // price starts again at asc.
                priceSort = if (priceSort != "asc") "asc" else "desc"
            }
            sortSales -> {
                sortSales.isSelected = true
                priceSort = ""
                saleSort = if (saleSort != "asc") "asc" else "desc"
            }
            // The request is the same as for sortDefault, since getData passes only the query and
            // the two sort strings; only the highlighted view differs.
            sortScore -> {
                sortScore.isSelected = true
                saleSort = ""
                priceSort = ""
            }
        }

        // Each accepted tap reloads from the first page, so the load-more position starts over
        // under the new order.
        getData(false)

    }

    private fun reset() {
        sortDefault.isSelected = false
        sortPrice.isSelected = false
        sortSales.isSelected = false
        sortScore.isSelected = false
    }

    override fun getLayoutId(): Int = R.layout.fragment_good_list_layout

    override fun providerVMClass(): Class<GoodViewModel> = GoodViewModel::class.java

}
