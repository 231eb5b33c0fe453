/*
 * Mutable record for an order entry: mostly nullable strings, an Int type, and a nested
 * GoodsOrder.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.bean

/**
 * Every parameter has a default, so it can be built with no arguments; goods_order starts as a
 * fresh GoodsOrder rather than null.
 */
data class Data(
    var add_time: String? = "",
    var apply_num: String? = "",
    var code: String? = "",
    var company: String? = "",
    var goods_order: GoodsOrder? = GoodsOrder(),
    var id: String? = "",
    var number: String? = "",
    var oid: String? = "",
    var order_sn: String? = "",
    var reason: String? = "",
    var refund_money: String? = "",
    var refund_type: String? = "",
    var remark: String? = "",
    var status: String? = "",
    var type: Int? = 0
)
