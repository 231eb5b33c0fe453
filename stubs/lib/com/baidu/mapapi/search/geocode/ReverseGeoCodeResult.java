/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served here).
 * The address of a point and the places around it.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Baidu SDK, where this class extends SearchResult and carries an error code, this stub
 * has no error field.
 */
public class ReverseGeoCodeResult {
    public static class AddressComponent {
        public int adcode;
        public String countryName;
        public String province;
        public String city;
        public String district;
        public String town;
        public String street;
        public String streetNumber;
        public String direction;
        public String distance;
    }

    AddressComponent addressDetail = new AddressComponent();
    String address;
    LatLng location;
    List<PoiInfo> poiList = new ArrayList<>();

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
