/*
 * Each method builds the map app's own URI scheme and hands it to open(), which aims the intent at
 * that app's package. A null name becomes empty and null coordinates become 0; the name is
 * URI-encoded, while coordinates are inserted as given.
 */
package com.milavel.sd.gxyy.yyyw.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens a map app with a driving route to the given point. Callers pass coordinates already
 * converted from BD09LL by Baidu's CoordinateConverter, i.e. GCJ-02.
 */
object MapUtils {

    private const val PKG_BAIDU = "com.baidu.BaiduMap"
    private const val PKG_GAODE = "com.autonavi.minimap"
    private const val PKG_TENCENT = "com.tencent.map"

    /** 百度地图：驾车路线 */
    @JvmStatic
    fun goToBaiduActivity(context: Context, name: String?, lat: String?, lng: String?) {
        // coord_type=gcj02 declares the coordinate system, matching the converted input.
        val uri = Uri.parse(
            "baidumap://map/direction?destination=name:${Uri.encode(name ?: "")}|latlng:${lat ?: "0"},${lng ?: "0"}" +
                    "&coord_type=gcj02&mode=driving&src=${context.packageName}"
        )
        open(context, uri, PKG_BAIDU, "百度地图")
    }

    /** 高德地图：驾车路线 */
    @JvmStatic
    fun gaoDe(context: Context, lat: String?, lng: String?, name: String?) {
        val uri = Uri.parse(
            "amapuri://route/plan/?sourceApplication=${context.packageName}" +
                    "&dlat=${lat ?: "0"}&dlon=${lng ?: "0"}&dname=${Uri.encode(name ?: "")}&dev=0&t=0"
        )
        open(context, uri, PKG_GAODE, "高德地图")
    }

    /** 腾讯地图：驾车路线 */
    @JvmStatic
    fun goToTencentMapActivity(context: Context, name: String?, lat: String?, lng: String?) {
        val uri = Uri.parse(
            "qqmap://map/routeplan?type=drive&to=${Uri.encode(name ?: "")}" +
                    "&tocoord=${lat ?: "0"},${lng ?: "0"}&referer=${context.packageName}"
        )
        open(context, uri, PKG_TENCENT, "腾讯地图")
    }

    private fun open(context: Context, uri: Uri, pkg: String, appName: String) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Limits the intent to that one app, so no other app or chooser handles it.
        intent.setPackage(pkg)
        // Needed when context is not an Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            SimpleToast.show("请先安装$appName")
        }
    }
}
