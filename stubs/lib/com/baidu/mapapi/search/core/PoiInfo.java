/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served here).
 * A place as the search services report it.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid;
    public String name;
    public String tag;
    public String address;
    public LatLng location;
    public String direction;
    public int distance;
    public String area;
    public String province;
    public String city;
    public String street_id;
    public String phoneNum;
    public String postCode;

    public PoiInfo() {
    }

    PoiInfo copy() {
        PoiInfo p = new PoiInfo();
        p.uid = uid;
        p.name = name;
        p.tag = tag;
        p.address = address;
        p.location = location;
        p.direction = direction;
        p.distance = distance;
        p.area = area;
        p.province = province;
        p.city = city;
        p.street_id = street_id;
        p.phoneNum = phoneNum;
        p.postCode = postCode;
        return p;
    }

    @Override
    public String toString() {
        return name + " (" + address + ")";
    }
}
