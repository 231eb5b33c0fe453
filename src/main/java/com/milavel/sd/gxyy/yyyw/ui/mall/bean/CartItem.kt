/*
 * Carries one cart line as twelve nullable string fields, each defaulting to empty, so price, num
 * and stocks need parsing before any arithmetic.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.bean

data class CartItem(
    var attribute_vals: String? = "",
    var hua_price: String? = "",
    var id: String? = "",
    var name: String? = "",
    var num: String? = "",
    var pic: String? = "",
    var price: String? = "",
    var sid: String? = "",
    var sku_id: String? = "",
    var spu_id: String? = "",
    var status: String? = "",
    var stocks: String? = ""
)
