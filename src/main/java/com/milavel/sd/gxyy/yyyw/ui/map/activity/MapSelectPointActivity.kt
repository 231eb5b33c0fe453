/*
 * Lets the user pick a place on a map. The point at the map center is reverse-geocoded into a
 * paged list of nearby POIs, and confirming hands the chosen POI on as a LocationBean. The map is
 * first centered by a single device location fix once location permission is granted, or on a
 * fixed coordinate when it is not. After that, each gesture-driven move, pull-to-refresh or
 * load-more sets mPage and calls reverseRequest. The geocoder callback fills the shared address
 * fields and the list, and the ensure button reads them back together with currentPoiInfo.
 */
package com.milavel.sd.gxyy.yyyw.ui.map.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.ui.map.adapter.MapSelectPointListAdapter
import com.milavel.sd.gxyy.yyyw.ui.map.bean.LocationBean
import com.milavel.sd.gxyy.yyyw.ui.map.bean.MapPointSearchSelectedEvent
import com.milavel.sd.gxyy.yyyw.view.NoDataView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * @Description:地图选点页面
 *
 * 地图选点页面
[param] Boolean 选择状态
 */
class MapSelectPointActivity :BaseActivity(),View.OnClickListener{

    /**
     * True means the chosen place is posted on EventBus; false means it replaces the cached
     * current location. It is also passed unchanged to the search screen.
     */
    private var isSelect = false // 选择状态

    override fun initBundle(bundle: Bundle?): Boolean {
        // A missing bundle and a missing "param" key both give false.
        isSelect = bundle?.getBoolean("param") ?: false
        return super.initBundle(bundle)
    }

    override fun getContentView(): Int {
        return R.layout.activity_map_select_point_layout
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<TextView>(R.id.cancelTv).setOnClickListener(this);
        findViewById<TextView>(R.id.ensureTv).setOnClickListener(this);
        findViewById<TextView>(R.id.searchTv).setOnClickListener(this);
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(getMContext())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter.setEmptyView(NoDataView(getMContext()).setText("当前周围没有可用地点，拖动地图试试看吧~"))
        // Marks the tapped row as current and redraws the whole list so the old highlight clears.
        // It then recenters the map on that POI at zoom 18. This move does not come from a
        // gesture, so the status listener in initMapView starts no new search and the list stays
        // as it is.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.currentPosition = position
            mAdapter.notifyDataSetChanged()
            var poiInfo = mAdapter.getItem(position)
            currentPoiInfo = poiInfo
            val builder = MapStatus.Builder()
            builder.zoom(18.0f)
            builder.target(poiInfo.location)
            findViewById<MapView>(R.id.bMapView).map.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        }
        // Refresh restarts at page 1 and load-more advances one page. Both search around the
        // current map center, and the reverseRequest callback ends the refresh or load-more state.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                mPage = 1
                reverseRequest()
            }.setOnLoadMoreListener {
                mPage++
                reverseRequest()
            }
        initMapView()
    }

    override fun initData() {
        super.initData()
        // Location starts only after permission is granted. checkLocalPermission either starts it
        // now or asks for it, and its @AfterPermissionGranted(1) annotation runs it again once
        // request code 1 is granted.
        checkLocalPermission()
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view with the looked-up view by identity.
        if(v == findViewById<TextView>(R.id.cancelTv)){
            finish()
        }else if(v == findViewById<TextView>(R.id.searchTv)){
            var intent = Intent(this, MapSelectPointSearchActivity::class.java)
            intent.putExtra("param",isSelect)
            startActivity(intent)
        }else if(v == findViewById<TextView>(R.id.ensureTv)){
            // Does nothing while no POI is chosen, for example after page 1 came back empty. City,
            // direction and province come from the PoiInfo. Adcode, country, district, street and
            // town come from the latest reverse-geocode result.
            currentPoiInfo?.let {
                var locationBean = LocationBean.fromBDPoiInfo(it)
                locationBean?.let { location ->
                    location.adCode = adcode
                    location.city = it.city?:""
                    location.country = countryName
                    location.direction = it.direction?:""
                    location.district = district
                    location.province = it.province?:""
                    location.street = street
                    location.town = town
                }
                if(isSelect){
                    EventBus.getDefault().post(locationBean)
                }else{
                    // 需要当前定位数据
                    AccountHelper.updateLocationCache(locationBean)
                }
                // Posted in both modes, so subscribers such as onSearchSelected close their
                // screens.
                EventBus.getDefault().post(MapPointSearchSelectedEvent())
                finish();
            }
        }
    }

    /**
     * Closes this screen when a MapPointSearchSelectedEvent reaches it on the bus, including the
     * event posted by this screen's own ensure button.
     */
    @Subscribe
    fun onSearchSelected(event : MapPointSearchSelectedEvent){
        finish()
    }

    // =================== 地图初始化 : start ====================
    private fun initMapView() {
        // Zoom is limited to 10 to 22 and starts at 18, the same level used when a list row is
        // tapped.
        findViewById<MapView>(R.id.bMapView).map.setMaxAndMinZoomLevel(22.0f,10.0f)
        findViewById<MapView>(R.id.bMapView).map.setMapStatus(MapStatusUpdateFactory.zoomTo(18.0f))
        findViewById<MapView>(R.id.bMapView).map.isMyLocationEnabled = true
        findViewById<MapView>(R.id.bMapView).map.setOnMapStatusChangeListener(object :
            BaiduMap.OnMapStatusChangeListener {
            // Set when each status change starts and cleared when it finishes, so only moves begun
            // by a user gesture start a new search. Recentering after a row tap or a location fix
            // does not start one.
            private var movedByGesture = false

            override fun onMapStatusChangeStart(status: MapStatus?) {
            }

            override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
                movedByGesture = reason == BaiduMap.OnMapStatusChangeListener.REASON_GESTURE
            }

            override fun onMapStatusChange(status: MapStatus?) {
            }

            // When a drag or zoom gesture ends, paging restarts at page 1 and the list jumps back
            // to the top. Then the POIs around the new map center are fetched.
            override fun onMapStatusChangeFinish(status: MapStatus?) {
                if (!movedByGesture) return
                movedByGesture = false
                mPage = 1
                if(findViewById<RecyclerView>(R.id.recyclerView).childCount > 0){
                    findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
                }
                reverseRequest()
            }
        })
        // Needs both coarse and fine permission. Without them, the map centers on a fixed
        // coordinate and page 1 is searched there at once. With them, the first location fix does
        // the centering and the search instead.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // 有定位权限时,在定位回调再直接设定地图地位
        } else {
            findViewById<MapView>(R.id.bMapView).map.setMapStatus(
                MapStatusUpdateFactory.newLatLng(LatLng(36.65183589095872,117.12008253630454)))
            mPage = 1
            reverseRequest()
        }
    }

    /**
     * 周边POI列表
     */
    private val mAdapter = MapSelectPointListAdapter(ArrayList())

    /**
     * The POI that the ensure button returns. It is set when a row is tapped, set to the first row
     * whenever page 1 loads, and cleared when page 1 is empty.
     */
    private var currentPoiInfo : PoiInfo? = null

    /**
     * 当前页码 （默认1~N）
     */
    private var mPage = 1

    /**
     * 逆地址解析器
     */
    private var mGeoCoder: GeoCoder? = null


    /**
     * 经纬度逆地址编码
     */
    private fun reverseRequest() {
        val latLng: LatLng =
            findViewById<MapView>(R.id.bMapView).map.mapStatus.target
        // Looks for POIs within 1500 meters of the map center. The geocoder pages start at 0 while
        // mPage starts at 1, so mPage 3 is sent as pageNum 2.
        val option = ReverseGeoCodeOption()
            .location(latLng)
            .newVersion(1)
            .radius(1500)
            .pageNum(mPage - 1) //默认一页10条，最大100条
        // Copied now because mPage can change before the asynchronous callback runs, and this copy
        // decides between replacing and appending. For example, a load-more sets mPage to 2; if a
        // gesture then resets it to 1, the page-2 geocoder is destroyed and only the page-1 result
        // is applied.
        val requestPage = mPage
        mGeoCoder?.destroy()
        mGeoCoder = GeoCoder.newInstance()
        // A new geocoder is made for every request and the previous one is destroyed, so only the
        // latest call's callback gets a result. The address fields below are shared by all pages.
        mGeoCoder?.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult?) {}

            override fun onGetReverseGeoCodeResult(res: ReverseGeoCodeResult?) {
                // A null result changes nothing, and the refresh or load-more indicator is left as
                // it is.
                res?.let {
                    if (res.addressDetail != null) {
                        adcode = res.addressDetail.adcode.toString()
                        city = res.addressDetail.city?:""
                        countryName = res.addressDetail.countryName?:""
                        direction = res.addressDetail.direction?:""
                        district = res.addressDetail.district?:""
                        province= res.addressDetail.province?:""
                        street = res.addressDetail.street?:""
                        town = res.addressDetail.town?:""
                    }
                    // Applied on the UI thread because it touches views and the adapter.
                    runOnUiThread {
                        if (res.poiList == null || res.poiList.isEmpty()) {
                            if (requestPage == 1) {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefreshWithNoMoreData()
                                mAdapter.setList(ArrayList())
                                currentPoiInfo = null
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setNoMoreData(true)
                            }
                        } else {
                            // Page 1 replaces the list and preselects its first entry; later pages
                            // are appended. An empty or null page 1 clears the list and the chosen
                            // point; on later pages it only marks that there is no more data.
                            if (requestPage == 1) {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                                // The highlight is reset before the list is replaced, so row 0
                                // matches currentPoiInfo.
                                mAdapter.currentPosition = 0
                                mAdapter.setList(res.poiList)
                                currentPoiInfo = mAdapter.getItem(0)
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                                mAdapter.addData(res.poiList)
                            }
                        }
                    }
                }
            }
        })
        mGeoCoder?.reverseGeoCode(option)
    }

    /**
     * Address parts of the latest reverse-geocode result that has an addressDetail, shared by all
     * pages. They keep their previous values when a result has no addressDetail.
     */
    private var adcode = ""
    private var city = ""
    private var countryName = ""
    private var direction = ""
    private var district = ""
    private var province = ""
    private var street = ""
    private var town = ""

    // =================== 地图初始化 : end ====================

    // ====================定位 : start ========================

    /**
     * 定位服务的客户端
     */
    private var mLocationClient: LocationClient? = null

    /**
     * 初始化定位
     */
    private fun initLocation() {
        // Runs only when both location permissions are held, so mLocationClient stays null without
        // them.
        mLocationClient = LocationClient(getMContext())
        val option = LocationClientOption()
        option.isOpenGps = true // 打开gps
        option.setIsNeedAddress(true) // 可选，设置是否需要地址信息，默认不需要
        option.setCoorType("GCJ02") // 可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        // With 0, which is below the 1000 ms minimum noted here, no periodic requests are set up.
        option.setScanSpan(0) //可选，设置发起定位请求的间隔, 需要大于等于1000ms才是有效的
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy // 可选，设置定位模式，默认高精度
        option.setIsNeedLocationPoiList(true) //可选，设置是否需要POI结果，可以在BDLocation.getPoiList()中得到数据
        mLocationClient?.locOption = option
        mLocationClient?.registerLocationListener(object : BDAbstractLocationListener() {
            // A null fix is ignored. Otherwise each fix recenters the map and searches from page
            // 1, so a fix after the client is restarted in onResume can reload the list.
            override fun onReceiveLocation(location: BDLocation?) {
                when{
                    location == null ->{
                        return
                    }
                    else ->{
                        findViewById<MapView>(R.id.bMapView).map.setMapStatus(
                            MapStatusUpdateFactory.newLatLng(LatLng(location.latitude, location.longitude)))
                        mPage = 1
                        reverseRequest()
                    }
                }
            }
        });
        mLocationClient?.start()
    }

    override fun onResume() {
        // Before permission is granted mLocationClient is null, so this call and the stop calls
        // below do nothing.
        mLocationClient?.start()
        findViewById<MapView>(R.id.bMapView)?.onResume()
        super.onResume()
    }

    override fun onPause() {
        mLocationClient?.stop()
        findViewById<MapView>(R.id.bMapView)?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mLocationClient?.stop()
        // Releases the last geocoder made by reverseRequest; each earlier one was destroyed when
        // it was replaced.
        mGeoCoder?.destroy()
        findViewById<MapView>(R.id.bMapView)?.map?.isMyLocationEnabled = false
        findViewById<MapView>(R.id.bMapView)?.onDestroy()
        super.onDestroy()
    }

    // ====================定位 : end ========================


    /**
     * 申请权限结果回调
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding to EasyPermissions lets it call the @AfterPermissionGranted(1) method once
        // code 1 is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 检查定位权限
     */
    @AfterPermissionGranted(1)
    private fun checkLocalPermission() {
        val perms = arrayOf<String>(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        // The !! throws if getMContext() returns null.
        if (EasyPermissions.hasPermissions(getMContext()!!, *perms)) { // 检查是否获取该权限
            initLocation()
        } else {
            // Request code 1 must match the @AfterPermissionGranted value above. If the request is
            // denied, location never starts and the map stays where initMapView put it.
            EasyPermissions.requestPermissions(
                this,
                "需要获取您的位置信息~",
                1,
                *perms
            ) // 第二个参数是被拒绝后再次申请该权限的解释
        }
    }

}
