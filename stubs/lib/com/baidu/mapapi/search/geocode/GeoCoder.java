/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served here).
 * Reverse geocoding from the stand-in place book (PlaceBook): the address parts come from the
 * place nearest the point, the place list from the places within the option's radius, nearest
 * first, one page of them. The result is posted to the listener on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceBook;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) return false;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        ReverseGeoCodeResult.AddressComponent a = result.addressDetail;
        PlaceBook.Place nearest = PlaceBook.nearest(option.location);
        if (nearest != null) {
            PoiInfo n = nearest.info;
            a.adcode = nearest.adcode;
            a.countryName = "中国";
            a.province = n.province;
            a.city = n.city;
            a.district = n.area;
            a.town = nearest.town;
            a.street = nearest.street;
            a.streetNumber = "";
            a.direction = PlaceBook.direction(n.location, option.location);
            a.distance = String.valueOf(Math.round(com.baidu.mapapi.model.LatLng.distance(n.location, option.location)));
            result.address = n.province + n.city + n.area + nearest.street;
        }
        List<PoiInfo> near = PlaceBook.near(option.location, option.radius);
        result.poiList = PlaceBook.page(near, option.pageNum, option.pageSize);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
