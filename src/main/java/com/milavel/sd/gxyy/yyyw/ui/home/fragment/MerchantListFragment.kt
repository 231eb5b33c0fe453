/*
 * Shows a scrollable list of merchants matching a search query, with pull-to-refresh, load-more
 * and three sort buttons. Every request goes through getData, which passes the current query, the
 * rq value and the cached coordinates to MerchantListViewModel.getMerchantList. isMore false asks
 * for a first page and isMore true for the next one. The view model answers through refreshData,
 * whose list replaces the adapter contents, or loadMoreData, whose list is appended.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.home.adapter.MerchantListAdapter
import com.milavel.sd.gxyy.yyyw.ui.home.viewmodel.MerchantListViewModel
import com.milavel.sd.gxyy.yyyw.utils.setTColor
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import kotlinx.android.synthetic.main.fragment_merchant_list_layout.*

class MerchantListFragment:BaseVMFragment<MerchantListViewModel>(), View.OnClickListener {

    // Set by newInstance or setQuery and sent with every request.
    private var mQuery = ""
    private val mAdapter = MerchantListAdapter(arrayListOf())
    private var sortType = "1"
    // Only the popularity button sets this to "1"; the default and distance buttons both reset it
    // to empty.
    private var rq = ""

    companion object{
        /**
         * The query is stored on the new instance before it is attached, so the first getData call
         * from initData already uses it.
         */
        fun newInstance(query:String):MerchantListFragment{
            val f = MerchantListFragment()
            f.mQuery = query
            return f
        }
    }

    // Reloads from the first page, so the result arrives through refreshData and replaces the
    // current list.
    fun setQuery(query: String){
        mQuery = query
        getData(false)
    }

    override fun initWidget(root: View) {
        super.initWidget(root)

        mlSortDefault.setOnClickListener(this)
        mlSortDistance.setOnClickListener(this)
        mlSortPopularity.setOnClickListener(this)

        refreshLayout
            .setOnRefreshListener{
                getData(false)
            }.setOnLoadMoreListener{
                getData(true)
            }

        recyclerView.let {
            it.layoutManager = LinearLayoutManager(mContext)
            it.adapter = mAdapter
        }

        // The tapped merchant's suid goes to MerchantDetailActivity as the "param" extra; nothing
        // happens while mContext is null.
        mAdapter.setOnItemClickListener { _, _, position ->
            mContext?.let {
                val id = mAdapter.getItem(position)?.suid
                val i = Intent(it, MerchantDetailActivity::class.java)
                i.putExtra("param",id)
                it.startActivity(i)
            }
        }

        mContext?.let {
            mAdapter.setEmptyView(NoDataView(it).setText("暂无数据~"))
        }
    }

    override fun initData() {
        super.initData()
        getData(false)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.run {
            refreshData.observe(this@MerchantListFragment){
                refreshLayout.finishRefresh()
                mAdapter.setList(it)
            }

            // An empty page sets the no-more-data state, so later load-more pulls stop; a
            // non-empty page is appended.
            loadMoreData.observe(this@MerchantListFragment){
                refreshLayout.finishLoadMore()
                if (it.isEmpty()){
                    refreshLayout.setNoMoreData(true)
                }
                mAdapter.addData(it)
            }
        }
    }

    // When no location is cached, the request carries empty coordinates.
    private fun getData(isMore:Boolean){
        mViewModel.getMerchantList(isMore,mQuery,rq,
            AccountHelper.cacheLocation?.latitude ?: "",
            AccountHelper.cacheLocation?.longitude ?: "")
    }

    override fun onClick(v: View?) {
        // All three buttons are greyed first and then only the tapped one turns green, so at most
        // one is highlighted.
        resetBtn()
        if (v == mlSortDefault){
            mlSortDefault.setTColor(R.color.green_167C76)
            rq = ""
            getData(false)
        }else if (v == mlSortDistance){
            mlSortDistance.setTColor(R.color.green_167C76)
            rq = ""
            getData(false)
        }else if (v == mlSortPopularity){
            mlSortPopularity.setTColor(R.color.green_167C76)
            rq = "1"
            getData(false)
        }
    }

    private fun resetBtn(){
        mlSortDefault.setTColor(R.color.black_333333)
        mlSortDistance.setTColor(R.color.black_333333)
        mlSortPopularity.setTColor(R.color.black_333333)
    }

    override fun getLayoutId(): Int = R.layout.fragment_merchant_list_layout

    override fun providerVMClass(): Class<MerchantListViewModel> = MerchantListViewModel::class.java

}
