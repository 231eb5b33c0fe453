/*
 * Holds a coupon's details together with its nested usage records, store and service item, all as
 * plain data classes whose properties are every one nullable.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.bean

/**
 * Counts such as num and used_num are strings, so they must be parsed before any arithmetic.
 */
data class CouponDetail(
    var add_time: String?,
    var c_type: String?,
    var code: String?,
    var code_url: String?,
    var end_time: String?,
    var id: String?,
    var items_id: String?,
    var items_name: String?,
    var num: String?,
    var order_sn: String?,
    var record: List<Record?>?,
    var status: String?,
    var store: Store?,
    var item: ServiceItemInfo?,
    var store_name: String?,
    var suid: String?,
    var type: String?,
    var used_num: String?
) {
    /**
     * Entries of record, where both the list and each element may be null.
     */
    data class Record(
        var add_time: String?,
        var id: String?,
        var type: String?
    )

    data class Store(
        var id: String?,
        var name: String?,
        var phone: String?,
        var pic: String?
    )

    /**
     * item_price is a String, not a number.
     */
    data class ServiceItemInfo(
        var item_id : String?,
        var item_pic :String?,
        var item_label :String?,
        var item_price :String?,
        var item_name :String?,
        var item_intro :String?,
        var num:String?,
        var type:String?
    )
}
