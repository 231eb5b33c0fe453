/*
 * Mutable record of one ordered good's string fields, each nullable and defaulting to an empty
 * string.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.bean

data class GoodsOrder(
    var goods_attribute_value: String? = "",
    var goods_name: String? = "",
    var goods_pic: String? = "",
    var id: String? = "",
    var num: String? = "",
    var price: String? = "",
    var service: String? = ""
)
