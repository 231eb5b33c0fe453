/*
 * Holds a list of goods alongside a list of shipments, with every field nullable and null by
 * default.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.bean

data class LogisticsListBean(
    var goods: List<Good>? = null,
    var logistics: List<Logistic>? = null
){
    data class Good(
        var goods_name: String? = null,
        var goods_pic: String? = null
    )

    data class Logistic(
        var goods: MutableList<Good>? = null,
        var id: String? = null,
        var logistics_no: String? = null,
        var status: String? = null
    )
}
