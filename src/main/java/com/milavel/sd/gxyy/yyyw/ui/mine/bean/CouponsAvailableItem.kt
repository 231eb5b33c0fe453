/*
 * Holds one record as a data class whose fields, including prices, counts, times and status codes,
 * are all nullable Strings defaulting to empty, so callers parse any numbers themselves.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.bean

import java.io.Serializable

/**
 * Every parameter has a default, so an empty instance can be built and filled later through the
 * var properties; implementing Serializable lets instances pass through Java serialization.
 */
data class CouponsAvailableItem(
    var add_time: String? = "",
    var details: String? = "",
    var end_time: String? = "",
    var get_num: String? = "",
    var get_status: String? = "",
    var goods_type: String? = "",
    var id: String? = "",
    var is_delete: String? = "",
    var max_price: String? = "",
    var name: String? = "",
    var num: String? = "",
    var numType: String? = "",
    var out_time: String? = "",
    var price: String? = "",
    var release_status: String? = "",
    var role: String? = "",
    var role_id: String? = "",
    var start_time: String? = "",
    var status: String? = "",
    var status_range: String? = "",
    var store_name: String? = "",
    var apply:String?="",
    var type:String?=""
) :
    Serializable
