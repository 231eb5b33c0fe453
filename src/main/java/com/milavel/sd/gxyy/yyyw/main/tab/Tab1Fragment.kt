/*
 * Shows the home tab: a banner, an announcement line, a green-channel image and a paged merchant
 * list, all loaded through HomeViewModel and sorted by distance or popularity around the user's
 * cached location. initWidget wires the click and refresh listeners, and initData asks for the
 * operate list and may start a single Baidu location fix. onResume reloads the cached location and
 * requests the first page. The view model's LiveData results come back through the observers in
 * startObserve, which fill the adapter and call handleUI. The fields rq, locationBean, mDataBean
 * and homeBBs carry state between these callbacks and onClick. Permission results are routed
 * through EasyPermissions, so the annotated check methods run again once access is granted.
 */
package com.milavel.sd.gxyy.yyyw.main.tab

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.config.AppContext
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantListActivity
import com.milavel.sd.gxyy.yyyw.ui.home.adapter.MerchantListAdapter
import com.milavel.sd.gxyy.yyyw.ui.home.bean.HomeDataBean
import com.milavel.sd.gxyy.yyyw.ui.home.dialog.HomeOperateDialog
import com.milavel.sd.gxyy.yyyw.ui.home.viewmodel.HomeViewModel
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.GPDoctorDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.GPHospitalDetailActivity2
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.LvTongActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.activity.LvTongStartActivity
import com.milavel.sd.gxyy.yyyw.ui.mall.activity.GoodDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.map.activity.MapSelectActivity
import com.milavel.sd.gxyy.yyyw.ui.map.bean.LocationBean
import com.milavel.sd.gxyy.yyyw.ui.message.activity.MessageCenterActivity
import com.milavel.sd.gxyy.yyyw.ui.message.activity.MessageDetailActivity
import com.milavel.sd.gxyy.yyyw.ui.qrcode.activity.QrScanActivity
import com.milavel.sd.gxyy.yyyw.ui.search.activity.SearchActivity
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils
import com.milavel.sd.gxyy.yyyw.utils.SharedPreferencesHelper
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.utils.TDevice
import com.milavel.sd.gxyy.yyyw.utils.setTColor
import com.milavel.sd.gxyy.yyyw.utils.toStartActivity
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator
import kotlinx.android.synthetic.main.fragment_tab1_layout.*
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * A single onClick handles every header and sort tap by comparing the tapped view against each
 * widget reference.
 */
class Tab1Fragment : BaseVMFragment<HomeViewModel>(), View.OnClickListener{

    /**
     * Holds the latest home payload set by handleUI; onClick reads its lv_theme, so tapping the
     * green-channel image before the first load does nothing.
     */
    private var mDataBean: HomeDataBean? = null

    private var mLocationClient: LocationClient? = null
    /**
     * Created once and empty; a refresh replaces its whole list and a load-more appends to it.
     */
    private var mAdapter = MerchantListAdapter(arrayListOf())

    /**
     * Sort key passed to getHomeData: the empty string means distance order (the starting state)
     * and "1" means popularity.
     */
    private var rq: String = ""

    /**
     * Keeps the announcement shown in homeNotice so that tapping it can open its title and
     * h5_link.
     */
    private var homeBBs: HomeDataBean.Bbs? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_tab1_layout
    }

    override fun providerVMClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    /**
     * 用户位置信息
     */
    private var locationBean: LocationBean? = null

    override fun initWidget(root: View) {
        super.initWidget(root)

        lbsCity.setOnClickListener(this)
        ivScanQr.setOnClickListener(this)
        searchTv.setOnClickListener(this)
        ivMsgNotice.setOnClickListener(this)
        lvTongIv.setOnClickListener(this)
        homeNotice.setOnClickListener(this)
        homeMerchantMore.setOnClickListener(this)
        sortDistance.setOnClickListener(this)
        sortPopularity.setOnClickListener(this)

        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter

        // Passes the tapped merchant's suid to MerchantDetailActivity; nothing opens while
        // mContext is null.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mContext?.let {
                mAdapter.getItem(position)?.suid.toStartActivity<MerchantDetailActivity>(it)
            }
        }

        // Pull-down reloads page one (isMore false), while pull-up asks the view model for the
        // next page (isMore true).
        refreshLayout.setOnRefreshListener { getData(false) }
        refreshLayout.setOnLoadMoreListener { getData(true) }
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        // Pull-down refresh stays on only while the app bar is almost fully expanded: an offset of
        // 0 to -19 enables it, and -20 or lower disables it, so dragging the collapsing header
        // does not also trigger a refresh.
        layout_appbar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset > -20) { //当verticalOffset是负值时：-appbar可滚动的距离 <=verticalOffset<=0
                //开启下拉刷新
                refreshLayout.setEnableRefresh(true)
            } else {
                //关闭下拉刷新
                refreshLayout.setEnableRefresh(false)
            }
        }


    }

    override fun initData() {
        super.initData()
        // Requested on each initData; the observer shows only the first returned item as a dialog.
        mViewModel.getOperateList()

        // A device fix is skipped only when the cached location has isSelect == true; a null cache
        // or a false flag both lead to the permission check.
        if (AccountHelper.getCacheLocation()?.isSelect != true) {
            //定位
            checkLocalPermission()
        }
    }

    override fun startObserve() {
        super.startObserve()

        mViewModel.apply {
            refreshData.observe(this@Tab1Fragment, Observer {
                // The spinner is stopped before the list and header are replaced, so it also stops
                // when the payload has no merchants.
                refreshLayout.finishRefresh()
                mAdapter.setList(it.store)
                handleUI(it)
            })
            loadMoreData.observe(this@Tab1Fragment, Observer {
                refreshLayout.finishLoadMore()
                // An empty page marks the end of the list; a null store neither ends paging nor
                // appends anything, and only stops the load-more spinner.
                if (it.store?.isEmpty() == true)
                    refreshLayout.setNoMoreData(true)
                it.store?.let { it2 -> mAdapter.addData(it2) }
            })
            operateListResp.observe(this@Tab1Fragment, Observer { list ->
                list?.firstOrNull()?.let { item -> mContext?.let { HomeOperateDialog(it, item).show() } }
            })
        }
    }

    /**
     * Runs on every handleUI call, so the lifecycle observer, indicator and click listener are set
     * again after each refresh.
     */
    private fun initBannerView() {
        bannerView.addBannerLifecycleObserver(this)
        bannerView.setIndicator(RectangleIndicator(mContext))
        // Each banner item is cast to Pic and dispatched on its string type code; ext holds the
        // URL or id for the target screen, and a null type or an unlisted code does nothing.
        bannerView.setOnBannerListener { data, position ->
            (data as HomeDataBean.Pic?)?.let { data1 ->
                data1.type?.let {
                    when (it) {
                        //1-h5,2-商品id,3-商户id,4-医院id,5-医生id,6-绿通,7-公告
                        "1" -> {
                            mContext?.let {
                                val params = WebActivity.Params(data1.title ?: "", data1.ext ?: "")
                                params.toStartActivity<WebActivity>(it)
                            }
                        }
                        "2" -> {
                            mContext?.let {
                                val intent = Intent(mContext, GoodDetailActivity::class.java)
                                intent.putExtra("param", data1.ext)
                                it.startActivity(intent)
                            }
                        }
                        "3" -> {
                            mContext?.let {
                                data1.ext.toStartActivity<MerchantDetailActivity>(it)
                            }
                        }
                        "4" -> {
                            mContext?.let {
                                // Hospitals take the id under the "hospitalId" extra key, while
                                // merchants and doctors use the default key of toStartActivity.
                                data1.ext.toStartActivity<GPHospitalDetailActivity2>(it, "hospitalId")
                            }
                        }
                        "5" -> {
                            mContext?.let {
                                data1.ext.toStartActivity<GPDoctorDetailActivity>(it)
                            }
                        }
                        "6" -> {
                            // The green-channel code ignores ext and opens the screen with no
                            // extras.
                            mContext?.toStartActivity<LvTongActivity>()
                        }
                        "7" -> {
                            mContext?.let {
                                val params = MessageDetailActivity.Params("系统消息",data1.ext ?: "")
                                params.toStartActivity<MessageDetailActivity>(it)
                            }
                        }

                    }
                }

            }
        }
    }

    /**
     * Stores the bean even when it is null, then builds a new banner adapter over it.pic; the
     * notice and green-channel image are updated only when bbs or lv are present, so older values
     * stay when they are missing.
     */
    private fun handleUI(dataBean: HomeDataBean?) {

        this@Tab1Fragment.mDataBean = dataBean

        dataBean?.let {

            //banner
            (bannerView as Banner<HomeDataBean.Pic, BannerImageAdapter<HomeDataBean.Pic>>).setAdapter(object : BannerImageAdapter<HomeDataBean.Pic>(it.pic) {
                override fun onBindView(
                    holder: BannerImageHolder?,
                    data: HomeDataBean.Pic?, position: Int, size: Int
                ) {
                    // Adds 10dp of padding on each side of every banner image, and FIT_XY
                    // stretches the photo to fill the remaining area.
                    QMUIViewHelper.setPaddingLeft(holder?.imageView, TDevice.dipToPx(resources, 10f))
                    QMUIViewHelper.setPaddingRight(holder?.imageView, TDevice.dipToPx(resources, 10f))
                    holder!!.imageView.scaleType = ImageView.ScaleType.FIT_XY
                    mContext?.let {
                        GlideUtils.loadPhotoXY(it, holder.imageView, StringUtils.getPhoto(data?.pic), true)
                    }
                }
            })
            initBannerView()

            //公告
            it.bbs?.let {
                homeBBs = it
                homeNotice.text = it.title
            }

            //绿色通道
            it.lv?.let {
                mContext?.let { it1 ->
                    GlideUtils.loadPhoto(
                        it1,
                        lvTongIv,
                        StringUtils.getPhoto(it.pic),
                        true
                    )
                }
            }
        }

    }

    /**
     * 获取数据
     */
    private fun getData(isMore: Boolean) {
        // The second argument is always the empty string; the sort key and the coordinates come
        // from the fragment's fields.
        mViewModel.getHomeData(
            isMore,
            "",
            rq,
            locationBean?.latitude ?: "",
            locationBean?.longitude ?: ""
        )
    }

    override fun onClick(v: View?) {

        if (v == lbsCity) {
            //手动选择城市
            mContext?.toStartActivity<MapSelectActivity>()
        } else if (v == ivScanQr) {
            //二维码扫描
            checkCameraPermission()
        } else if (v == searchTv) {
            //搜索，类型1
            mContext?.let {
                "1".toStartActivity<SearchActivity>(it, "searchType")
            }
        } else if (v == ivMsgNotice) {
            //消息通知页
            mContext?.toStartActivity<MessageCenterActivity>()
        } else if (v == lvTongIv) {
            // Sends lv_theme's title and pic as extras; either one can be null when lv_theme is
            // absent.
            mDataBean?.let {
                val intent = Intent(mContext, LvTongStartActivity::class.java)
                intent.putExtra("title", it.lv_theme?.title)
                intent.putExtra("pic", it.lv_theme?.pic)
                startActivity(intent)
            }
        } else if (v == homeMerchantMore) {
            //周边商户列表页
            mContext?.toStartActivity<MerchantListActivity>()
        } else if (v == homeNotice) {
            homeBBs?.let {
                mContext?.let { it1 ->
                    val params = MessageDetailActivity.Params(it.title ?: "", it.h5_link ?:"")
                    params.toStartActivity<MessageDetailActivity>(it1)
                }
            }
        } else if (v == sortDistance) {
            // Tapping the sort that is already active does nothing; switching updates both label
            // colours and reloads page one with the new key.
            if (rq != "") {
                rq = ""
                sortDistance.setTColor(R.color.green_167C76)
                sortPopularity.setTColor(R.color.gary_888888)
                getData(false)
            }
        } else if (v == sortPopularity) {
            if (rq != "1") {
                rq = "1"
                sortDistance.setTColor(R.color.gary_888888)
                sortPopularity.setTColor(R.color.green_167C76)
                getData(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rereading on every resume lets a city chosen in MapSelectActivity appear on return, and
        // getData(false) then reloads the first page for it.
        locationBean = AccountHelper.getCacheLocation()
        lbsCity.text = locationBean?.district

        getData(false)

        // The "audit" preference defaults to 1 when it is unset, which shows the green-channel
        // image; any other stored value hides it.
        val audit = SharedPreferencesHelper.get(AppContext.instance, "audit", 1)
        lvTongIv.visibility = if (audit == 1) View.VISIBLE else View.GONE

    }

    override fun onPause() {
        // Stopping keeps location updates from reaching lbsCity while the fragment is paused or
        // gone; the client reference is kept, and a new fix starts only through
        // checkLocalPermission.
        mLocationClient?.stop()
        super.onPause()
    }

    override fun onDestroy() {
        mLocationClient?.stop()
        super.onDestroy()
    }


    /**
     * 百度定位
     */
    private fun initLocation() {
        // Each call builds a new client with GPS, address, description, POI list and high-accuracy
        // mode, and uses a scan span of 0 for a one-time fix.
        mLocationClient = LocationClient(mContext)
        val option = LocationClientOption()
        option.apply {
            /**
             * 可选，设置是否使用gps
             */
            option.setOpenGps(true)

            /**
             *可选，设置是否需要地址信息
             */
            option.setIsNeedAddress(true)
            /**
             *可选，设置返回经纬度坐标类型，
             *返回国测局经纬度坐标系：gcj02
             *返回百度墨卡托坐标系 ：bd09
             *返回百度经纬度坐标系 ：bd09ll
             */
            option.setCoorType("GCJ02")

            /**
             *可选，设置发起定位请求的间隔
             *如果设置0，代表单次定位，将定位一次后停止定位
             */
            option.setScanSpan(0)

            /**
             * 可选，设置是否需要地址描述
             */
            option.setIsNeedLocationDescribe(true)

            /**
             * 可选，设置是否需要POI结果，可以在BDLocation. getPoiList里得到
             */
            option.setIsNeedLocationPoiList(true)

            /**
             * 可选，百度定位模式：高精度
             */
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
        }
        // Options are applied before the listener is registered and before start, so the one fix
        // uses these settings.
        mLocationClient!!.locOption = option
        mLocationClient!!.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                // A null result is dropped without touching the cache or the list.
                location ?: return

                val locationBean = LocationBean.fromBDLocation(location)
                // The cache is written first and then read back, so locationBean gets whatever the
                // cache now holds; if fromBDLocation gives null, lbsCity shows a fixed city name
                // instead.
                AccountHelper.updateLocationCache(locationBean)

                if(locationBean != null){
                    lbsCity.text = location.district
                }else {
                    lbsCity.text = "济南市"
                }

                this@Tab1Fragment.locationBean = AccountHelper.getCacheLocation()

                // Reloads page one with the new coordinates after each fix.
                getData(false)


            }
        })
        mLocationClient!!.start()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Passing the result to EasyPermissions makes the method tagged with the matching request
        // code (1 for location, 2 for camera) run again once all its permissions are granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 设置权限请求结果
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    /**
     * 检查权限
     */
    @AfterPermissionGranted(1)
    private fun checkLocalPermission() {
        val perms =
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // mContext!! throws if the fragment is no longer attached when this runs.
        if (EasyPermissions.hasPermissions(mContext!!, *perms)) {
            initLocation()
        } else {
            // Request code 1 matches @AfterPermissionGranted(1), so a grant re-enters this method,
            // which then calls initLocation.
            EasyPermissions.requestPermissions(
                this, "获取附近的商户需要获取您的位置信息~", 1,
                *perms
            )
        }
    }

    /**
     * 检查权限
     */
    @AfterPermissionGranted(2)
    private fun checkCameraPermission() {
        val perms =
            arrayOf(Manifest.permission.CAMERA)
        if (EasyPermissions.hasPermissions(mContext!!, *perms)) {
            mContext?.toStartActivity<QrScanActivity>()
        } else {
            // Request code 2 matches @AfterPermissionGranted(2), so after the camera is granted
            // this method runs again and opens QrScanActivity.
            EasyPermissions.requestPermissions(
                this, "扫码功能需要获取摄像头权限~", 2,
                *perms
            )
        }
    }
}
