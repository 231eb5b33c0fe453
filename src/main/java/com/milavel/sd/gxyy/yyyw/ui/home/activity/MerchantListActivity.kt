/*
 * Shows a paged merchant list with pull-to-refresh, load-more, two sort toggles and a city label.
 * Every request goes through getData, which sends the current sort key in rq and the cached
 * location to the view model. The first load in initData, each pull-to-refresh and each sort
 * change ask for a fresh list, and load-more asks for the next part. Results arrive on
 * refreshData, which replaces the adapter contents, or on loadMoreData, which appends to them.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.ui.home.adapter.MerchantListAdapter
import com.milavel.sd.gxyy.yyyw.ui.home.viewmodel.MerchantListViewModel
import com.milavel.sd.gxyy.yyyw.ui.map.activity.MapSelectActivity
import com.milavel.sd.gxyy.yyyw.ui.search.activity.SearchActivity
import com.milavel.sd.gxyy.yyyw.utils.setTColor
import com.milavel.sd.gxyy.yyyw.view.NoDataView

class MerchantListActivity : BaseVMActivity<MerchantListViewModel>(), View.OnClickListener {
    /**
     * Starts empty; the observers in startObserve fill it with setList or addData, and item clicks
     * read from it by position.
     */
    private var mAdapter = MerchantListAdapter(arrayListOf())
    //排序方式：""按距离，"1"按人气
    private var rq = ""

    override fun getContentView(): Int {
        return R.layout.activity_merchant_list_layout
    }

    override fun providerVMClass(): Class<MerchantListViewModel> {
        return MerchantListViewModel::class.java
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
        findViewById<TextView>(R.id.lbsCity).setOnClickListener(this)
        findViewById<TextView>(R.id.searchTv).setOnClickListener(this)
        findViewById<TextView>(R.id.sortDistance).setOnClickListener(this)
        findViewById<TextView>(R.id.sortPopularity).setOnClickListener(this)
        // Both callbacks reuse getData, with false to restart the list and true to continue it;
        // each gesture ends when the matching observer calls finishRefresh or finishLoadMore.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            //刷新
            getData(false)
        }.setOnLoadMoreListener {
            getData(true)
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // The adapter shows this view whenever its list is empty, for example after a refresh that
        // returns no merchants.
        mAdapter.setEmptyView(NoDataView(mContext))
        mAdapter.setOnItemClickListener { _, view, position ->
            val intent = Intent(mContext, MerchantDetailActivity::class.java)
            // The clicked merchant's suid goes under the key "param"; if getItem returns null, the
            // extra is null.
            intent.putExtra("param", mAdapter.getItem(position)?.suid)
            mContext.startActivity(intent)
        }
    }


    override fun initData() {
        super.initData()
        getData(false)
    }

    /**
     * Rereads the cached location each time the screen is shown, including on return from another
     * activity; a null cache sets the label text to null, so it shows nothing.
     */
    override fun onResume() {
        super.onResume()
        val caches = AccountHelper.getCacheLocation()
        findViewById<TextView>(R.id.lbsCity).text = caches?.district
    }

    override fun onClick(v: View?) {
        // Each branch matches the clicked view by reference against the view found by its id.
        when (v) {
            findViewById<ImageView>(R.id.backIv) -> {
                finish()
            }
            findViewById<TextView>(R.id.lbsCity) -> {
                mContext.startActivity(Intent(mContext, MapSelectActivity::class.java))
            }
            findViewById<TextView>(R.id.searchTv) -> {
                mContext.startActivity(Intent(mContext, SearchActivity::class.java))
            }
            findViewById<TextView>(R.id.sortDistance) -> {
                // The chosen sort label turns green and the other turns grey, then the list
                // reloads from the start with the new rq.
                findViewById<TextView>(R.id.sortDistance).setTColor(R.color.green_167C76)
                findViewById<TextView>(R.id.sortPopularity).setTColor(R.color.gary_888888)
                rq = ""
                getData(false)
            }
            findViewById<TextView>(R.id.sortPopularity) -> {
                findViewById<TextView>(R.id.sortDistance).setTColor(R.color.gary_888888)
                findViewById<TextView>(R.id.sortPopularity).setTColor(R.color.green_167C76)
                rq = "1"
                getData(false)
            }
        }
    }


    override fun startObserve() {
        super.startObserve()
        mViewModel.refreshData.observe(this) {
            //刷新
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            mAdapter.setList(it)
        }
        mViewModel.loadMoreData.observe(this) {
            //加载更多
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            // An empty page means there is nothing further to load, so the footer stops offering
            // load-more; a non-empty page leaves the flag as it was.
            if (it.isEmpty()) findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
            mAdapter.addData(it)
        }
    }

    /**
     * isMore is passed through unchanged, and the second argument is always empty here.
     */
    private fun getData(isMore: Boolean) {
        // With no cached location, the coordinates are sent empty.
        mViewModel.getMerchantList(isMore, "", rq,
            AccountHelper.getCacheLocation()?.latitude ?: "", AccountHelper.getCacheLocation()?.longitude ?: "")
    }
}
