/*
 * Models a single coupon as a Java-serializable data class whose seventeen fields are all nullable
 * strings.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.bean

import java.io.Serializable

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor;
 * numeric-looking values such as price and max_price stay as text.
 */
data class CouponItem(
    var add_time: String? = "",
    var c_type: String? = "",
    var code: String? = "",
    var coupon_goods: String? = "",
    var coupon_id: String? = "",
    var coupon_meal: String? = "",
    var coupon_shop: String? = "",
    var details: String? = "",
    var e_time: String? = "",
    var end_time: String? = "",
    var id: String? = "",
    var items_name: String? = "",
    var max_price: String? = "",
    var platform: String? = "",
    var price: String? = "",
    var status: String? = "",
    var store_name: String? = ""
):Serializable
