/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served here).
 * The result of a forward geocode (not answered by the stand-in).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCodeResult {
    public String address;
    public LatLng location;

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
