/*
 * Holds one order record whose properties are all nullable vars; add_time, suid and type are Int,
 * while the rest, prices included, are strings.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.bean

data class MerchantServiceConfigOrder(
    var add_time: Int?,
    var item_id: String?,
    var item_label: String?,
    var item_name: String?,
    var item_pic: String?,
    var item_price: String?,
    var money: String?,
    var num: String?,
    var order_sn: String?,
    var phone: String?,
    var suid: Int?,
    var type: Int?,
    var uid: String?
)
