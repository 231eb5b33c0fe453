/*
 * Turns Baidu SDK results into one flat bean whose fields are all non-null strings, with ""
 * wherever the source value is null. fromBDLocation copies a positioning result, including its
 * coordinates, address parts and nearby POIs. fromBDPoiInfo copies a search hit into a smaller set
 * of fields and marks it selected. The PoiItem companion functions map the two SDK POI types into
 * one shape, and each returns an empty list for null or empty input, so poiList is never null.
 */
package com.milavel.sd.gxyy.yyyw.ui.map.bean

import com.baidu.location.BDLocation
import com.baidu.location.Poi
import com.baidu.mapapi.search.core.PoiInfo

class LocationBean {

    var isSelect = false
    /**
     * Numeric coordinates are stored as text through toString, so a latitude of 39.9 becomes
     * "39.9"; callers must parse it back.
     */
    var latitude = ""
    var longitude = ""
    var direction = ""
    var addrStr = ""
    var locationDescribe = ""

    var country = ""
    var province = ""
    var city = ""
    var cityCode = ""
    var district = ""
    var street = ""
    var adCode = ""
    var town = ""
    var name = ""
    var coorType = ""

    /**
     * Starts empty and is only replaced by fromBDLocation; a bean built by fromBDPoiInfo keeps
     * this empty list.
     */
    var poiList: MutableList<PoiItem> = mutableListOf()


    class PoiItem {
        var mRank: String = ""
        var mId: String = ""
        var mName: String = ""
        var mTags: String = ""
        var mAddr: String = ""

        companion object {
            fun getPoiListForBdPoi(bdPoi: MutableList<Poi>?): MutableList<PoiItem> {
                val poiList = mutableListOf<PoiItem>()
                if (!bdPoi.isNullOrEmpty()) {
                    for (p in bdPoi) {
                        val pI = PoiItem().apply {
                            mId = p.id ?: ""
                            // rank is read as a number and stringified, so 3 becomes "3".
                            mRank = p.rank.toString()
                            mName = p.name ?: ""
                            mTags = p.tags ?: ""
                            mAddr = p.addr ?: ""
                        }
                        poiList.add(pI)
                    }
                }
                return poiList
            }

            fun getPoiListForBdPoiInfo(bdPoi: List<PoiInfo>?): MutableList<PoiItem> {
                val poiList = mutableListOf<PoiItem>()
                if (!bdPoi.isNullOrEmpty()) {
                    for (p in bdPoi) {
                        val pI = PoiItem().apply {
                            mId = p.uid ?: ""
                            // PoiInfo results carry no rank here, so items from search always have
                            // an empty mRank.
                            mRank = ""
                            mName = p.name ?: ""
                            mTags = p.tag ?: ""
                            mAddr = p.address ?: ""
                        }
                        poiList.add(pI)
                    }
                }
                return poiList
            }
        }
    }


    companion object {

        /**
         * Returns null only for a null input; otherwise every string field is filled, falling back
         * to "" on null.
         */
        fun fromBDLocation(bdLocation: BDLocation?, isSelect: Boolean = false): LocationBean? {
            if (bdLocation == null) return null
            return LocationBean().apply {
                this.isSelect = isSelect
                this.latitude = bdLocation.latitude.toString()
                this.longitude = bdLocation.longitude.toString()
                // Stringified like the coordinates, so a direction of 90.0 is stored as "90.0".
                this.direction = bdLocation.direction.toString()
                this.addrStr = bdLocation.addrStr ?: ""
                this.locationDescribe = bdLocation.locationDescribe ?: ""

                this.country = bdLocation.country ?: ""
                this.province = bdLocation.province ?: ""
                this.city = bdLocation.city ?: ""
                this.cityCode = bdLocation.cityCode ?: ""
                this.district = bdLocation.district ?: ""
                this.street = bdLocation.street ?: ""
                this.adCode = bdLocation.adCode ?: ""
                this.town = bdLocation.town ?: ""

                this.coorType = bdLocation.coorType ?: ""
                // A null or empty SDK POI list yields an empty list here.
                this.poiList = PoiItem.getPoiListForBdPoi(bdLocation.poiList)
            }
        }

        fun fromBDPoiInfo(poiInfo: PoiInfo?): LocationBean? {
            if (poiInfo == null) return null
            return LocationBean().apply {
                // Beans built from a search hit are always marked selected, unlike fromBDLocation
                // where isSelect defaults to false.
                this.isSelect = true
                this.latitude = poiInfo.location.latitude.toString()
                this.longitude = poiInfo.location.longitude.toString()
                this.direction = poiInfo.direction ?: ""
                // The POI's area is stored in the district field.
                this.district = poiInfo.area ?: ""

                this.name = poiInfo.name
                this.addrStr = poiInfo.address ?: ""
                // The same address fills both addrStr and locationDescribe. Country, street, town,
                // cityCode, adCode and coorType stay "".
                this.locationDescribe = poiInfo.address ?: ""

                this.province = poiInfo.province ?: ""
                this.city = poiInfo.city ?: ""
            }
        }
    }
}
