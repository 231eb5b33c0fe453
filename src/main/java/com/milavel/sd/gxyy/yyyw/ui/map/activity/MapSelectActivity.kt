/*
 * Shows the user's current location and leads to screens for changing it. On start the activity
 * reads the cached LocationBean. If there is none, or it is not marked as selected, it checks for
 * location permissions and, once they are granted, asks the Baidu client for one fix. That fix is
 * written back to AccountHelper's cache and shown in currentLocalTv. onResume reads the cache
 * again each time, so any change made while another screen was on top is shown on return. A
 * MapPointSearchSelectedEvent closes the activity, and the location client is stopped in both
 * onPause and onDestroy.
 */
package com.milavel.sd.gxyy.yyyw.ui.map.activity

import android.Manifest
import android.content.Intent
import android.view.View
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.ui.map.bean.LocationBean
import com.milavel.sd.gxyy.yyyw.ui.map.bean.MapPointSearchSelectedEvent
import kotlinx.android.synthetic.main.activity_map_select_layout.*
import org.greenrobot.eventbus.Subscribe
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class MapSelectActivity : BaseActivity(), View.OnClickListener {

    /**
     * Last value read from AccountHelper's cache; initData and onResume both refresh it.
     */
    private var locationBean: LocationBean? = null
    override fun getContentView(): Int {
        return R.layout.activity_map_select_layout
    }


    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener(this)
        searchTv.setOnClickListener(this)
        updateBtn.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        locationBean = AccountHelper.getCacheLocation()
        // A cached location with isSelect set skips the lookup, while a null or unselected one
        // leads to the permission check and then a new fix.
        if (locationBean == null || !locationBean!!.isSelect) {
            checkLocalPermission()
        }
    }


    override fun onClick(v: View?) {
        when (v) {
            titleBack -> {
                finish()
            }
            searchTv -> {
                startActivity(Intent(this, MapSelectPointSearchActivity::class.java))
            }
            updateBtn -> {
                startActivity(Intent(this, MapSelectPointActivity::class.java))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        locationBean = AccountHelper.getCacheLocation()
        if (locationBean != null) {
            // addrStr and name are joined with no separator between them.
            currentLocalTv.text = locationBean!!.addrStr + locationBean!!.name
        }
    }


    @Subscribe
    fun onSearchSelected(event: MapPointSearchSelectedEvent) {
        finish()
    }

    override fun onPause() {
        // Stopping here ends a lookup that has not answered yet if the screen is left early.
        mLocationClient?.stop()
        super.onPause()
    }


    override fun onDestroy() {
        mLocationClient?.stop()
        super.onDestroy()
    }

    /**
     * Created only by initLocation, so it stays null until permission is granted; that is why
     * onPause and onDestroy use safe calls.
     */
    private var mLocationClient: LocationClient? = null
    private fun initLocation() {
        mLocationClient = LocationClient(getMContext())
        val option = LocationClientOption()
        option.setOpenGps(true)
        option.setIsNeedAddress(true)
        // 设置坐标类型
        option.setCoorType("GCJ02")
        option.setScanSpan(0) // 只定位一次
        option.setIsNeedLocationDescribe(true)
        option.setIsNeedLocationPoiList(true)
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
        mLocationClient!!.setLocOption(option)
        mLocationClient!!.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {


                // A null location is ignored and the text view keeps its old text.
                if (location == null) return

                val bean = LocationBean.fromBDLocation(location)

                // The cache is written before the null check, so when fromBDLocation gives null,
                // that null is what goes to updateLocationCache.
                AccountHelper.updateLocationCache(bean)

                if (bean != null) {
                    // The text comes from the raw location's addrStr, not from the bean, and
                    // unlike onResume it does not add a name.
                    currentLocalTv.text = location.addrStr
                } else {
                    currentLocalTv.text = "没有获取到您当前的位置信息，去手动更改吧~"
                }
            }
        })
        mLocationClient!!.start()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result on to EasyPermissions, which, once the permissions are granted, runs
        // the method marked with request code 1 again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }


    /**
     * Request code 1 links this method to the request below, so after a grant it runs again and
     * goes straight to initLocation.
     */
    @AfterPermissionGranted(1)
    private fun checkLocalPermission() {
        val permissions =
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        // hasPermissions is true only when both coarse and fine location are granted; if either is
        // missing, the request is made again.
        if (EasyPermissions.hasPermissions(getMContext()!!, *permissions)) {
            initLocation()
        } else {
            EasyPermissions.requestPermissions(
                this,
                "需要获取您的位置信息~",
                1, *permissions
            )
        }
    }
}
