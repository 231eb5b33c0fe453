/*
 * Shows a Baidu city POI keyword search with paged "load more" results, and turns a tapped result
 * into a LocationBean. resetAndSearch starts a new query by clearing the list, setting mPage to 0
 * and saving the keyword. The load-more handler only raises mPage, and both paths call
 * startPoiSearch. The listener puts page 0 in place of the current list and adds later pages to
 * the end. A tap either posts the location or caches it, then posts MapPointSearchSelectedEvent
 * and closes the screen.
 */
package com.milavel.sd.gxyy.yyyw.ui.map.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.ui.map.adapter.MapSelectPointSearchListAdapter
import com.milavel.sd.gxyy.yyyw.ui.map.bean.LocationBean
import com.milavel.sd.gxyy.yyyw.ui.map.bean.MapPointSearchSelectedEvent
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.utils.TDevice
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import kotlinx.android.synthetic.main.activity_map_select_point_search_layout.*

import org.greenrobot.eventbus.EventBus

/**
 * 地点搜索页面
 */
class MapSelectPointSearchActivity : BaseActivity(), View.OnClickListener {

    /**
     * 是否是地点选择
     */
    private var isSelect = false
    /**
     * Zero-based page index passed to pageNum; the value 0 also tells the listener to replace the
     * list instead of appending.
     */
    private var mPage: Int = 0
    /**
     * Keyword of the last submitted search, used for every page of it.
     */
    private var mKeyword = ""
    private var mAdapter = MapSelectPointSearchListAdapter(arrayListOf())
    /**
     * Created with the activity and released in onDestroy.
     */
    private var mPoiSearch = PoiSearch.newInstance()
    /**
     * Search city, also copied onto results whose area is empty.
     */
    private var city = "济南"

    override fun initBundle(bundle: Bundle?): Boolean {
        // With no bundle or no "param" key, the screen runs in non-select mode and updates the
        // location cache.
        isSelect = bundle?.getBoolean("param", false) ?: false
        return super.initBundle(bundle)
    }

    override fun getContentView(): Int {
        return R.layout.activity_map_select_point_search_layout
    }

    override fun initWidget() {
        super.initWidget()

        titleBack.setOnClickListener(this)
        searchTv.setOnClickListener(this)
        // Pull-to-refresh is off, so the layout is used only for loading more pages.
        refreshLayout.setEnableRefresh(false)

        refreshLayout.setOnLoadMoreListener {
            // The page is raised before searching, so after page 0 the next request asks for page
            // 1.
            mPage++
            startPoiSearch()
        }

        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        mAdapter.setEmptyView(NoDataView(mContext).setText("暂无搜索结果"))

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val poiInfo = mAdapter.getItem(position)
            // Results with no area get the current search city as area and city before they are
            // converted.
            if (StringUtils.isNullOrEmpty(poiInfo.area)) {
                poiInfo.area = city
                poiInfo.city = city
            }
            val info = LocationBean.fromBDPoiInfo(poiInfo)
            if (isSelect) {
                EventBus.getDefault().post(info)
            } else {
                AccountHelper.updateLocationCache(info)
            }
            EventBus.getDefault().post(MapPointSearchSelectedEvent())
            finish()
        }

        mPoiSearch.setOnGetPoiSearchResultListener(listener)

        searchEdt.setOnEditorActionListener { v, actionId, event ->
            //回车键 或者 软键盘的 搜索键
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                resetAndSearch()
                // Returning true consumes the action.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }


    override fun initData() {
        super.initData()
        // A cached location's city overrides the default; hint and searches then use it.
        city = AccountHelper.getCacheLocation()?.city ?: "济南"
        searchEdt.hint = "在$city" + "搜索"

        searchEdt.postDelayed({
            TDevice.showSoftKeyboard(searchEdt)
        }, 100)
    }

    override fun onClick(v: View?) {
        when (v) {
            titleBack -> finish()
            searchTv -> resetAndSearch()
        }
    }

    /**
     * 重置并且搜索
     */
    private fun resetAndSearch() {
        // Scrolls to the top only when rows are shown.
        if (recyclerView.childCount > 0) {
            recyclerView.scrollToPosition(0)
        }
        mAdapter.setList(arrayListOf())
        mPage = 0
        refreshLayout.setNoMoreData(false)
        // The keyword is saved here so later pages reuse it even if the text is edited in between.
        mKeyword = searchEdt.text.toString()
        startPoiSearch()
        TDevice.closeKeyboard(searchEdt)
    }

    /**
     * 百度地图的搜索方法
     */
    private fun startPoiSearch() {
        val keyword = mKeyword
        // With an empty keyword, a toast is shown and the load-more spinner stops; mPage is reset
        // because load-more may already have raised it.
        if (keyword.isEmpty()) {
            SimpleToast.show("请输入搜索关键字")
            refreshLayout.finishLoadMore()
            mPage = 0
            return
        }
        // cityLimit(false) lets results outside the city be returned.
        mPoiSearch.searchInCity(
            PoiCitySearchOption()
                .city(city)
                .keyword(keyword)
                .cityLimit(false)
                .pageNum(mPage)
        )
    }

    var listener = object : OnGetPoiSearchResultListener {
        override fun onGetPoiResult(poiResult: PoiResult) {
            // A null or empty page marks the list as having no more data, which stops further
            // load-more requests.
            if (poiResult.allPoi == null || poiResult.allPoi.isEmpty()) {
                refreshLayout.setNoMoreData(true)
            } else {
                if (mPage == 0) {
                    mAdapter.setList(poiResult.allPoi)
                } else {
                    // Only appended pages finish the load-more spinner.
                    refreshLayout.finishLoadMore()
                    mAdapter.addData(poiResult.allPoi)
                }
            }
        }

        // Detail and indoor results are not requested, so these callbacks do nothing.
        override fun onGetPoiDetailResult(poiDetailSearchResult: PoiDetailSearchResult) {

        }

        override fun onGetPoiDetailResult(poiDetailResult: PoiDetailResult) {

        }

        override fun onGetPoiIndoorResult(poiIndoorResult: PoiIndoorResult) {

        }
    }

    override fun onDestroy() {
        // The search is released before the base class is destroyed.
        mPoiSearch.destroy()
        super.onDestroy()
    }
}
