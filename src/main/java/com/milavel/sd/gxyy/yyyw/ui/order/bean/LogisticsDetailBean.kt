/*
 * Holds one shipment's tracking record and the goods it carries; every field is nullable and
 * defaults to null, so an instance can be built empty and filled in field by field.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.bean

data class LogisticsDetailBean(
    var logistics: Logistics? = null,
    var goods: LoGoodsInfo? = null
) {
    data class Logistics(
        var oids: String? = null,
        var company: String? = null,
        var state: String? = null,
        var info: List<Info>? = null,
        var logistics_no: String? = null
    ) {
        data class Info(
            var areaCode: String? = null,
            var areaName: String? = null,
            var context: String? = null,
            var ftime: String? = null,
            var status: String? = null,
            var time: String? = null
        )
    }

    data class LoGoodsInfo(
        var goods_name: String? = null,
        var goods_pic: String? = null,
        var goods_attribute_value: String? = null,
        var price: String? = null,
        var num: String? = null
    )
}
