/*
 * Holds one parsed entry of the order list, with nearly every field a nullable String that
 * defaults to empty, plus nested objects for store, logistics and registration details. The
 * itemType getter turns the string type code into a view type for a multi-item list adapter.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *   description: 我的订单列表 解析信息
 */
class OrderItem(
        var add_time: String? = "",
        var did: String? = "",
        var doc_name: String? = "",
        var doc_title: String? = "",
        var goods_order: List<OrderMallGoodItem>? = arrayListOf(),
        var goods_status: String? = "",
        var money: String? = "",
        var order_sn: String? = "",
        var pay_type: String? = "",
        var logistics: Logistics? = null,
        var refund_money: String? = "",
        var registration_order: RegistrationOrder? = null,
        var status: String? = "",
        var store_name: String? = "",
        var order_logistics_count: String? = "",
        var store_short_name: String? = "",
        var store_order: StoreOrder? = null,
        var store_pic: String? = "",
        var suid: String? = "",
        var type: String? = "",
        var uid: String? = ""
) : MultiItemEntity {
    /**
     * Groups the item fields of a store order; every field is nullable and has no default.
     */
    data class StoreOrder(
            var add_time: String?,
            var item_label: String?,
            var item_name: String?,
            var item_pic: String?,
            var item_intro: String?,
            var item_price: String?,
            var num: String?,
            var order_sn: String?,
            var type: String?
    )

    data class Logistics(var id: String?, var context: String?)


    data class RegistrationOrder(
            var add_time: String?,
            var change_time: String?,
            var end_time: String?,
            var goods_name: String?,
            var old_end_time: String?,
            var old_start_time: String?,
            var order_sn: String?,
            var start_time: String?
    )

    /**
     * These constants are the only values itemType returns besides -1.
     */
    companion object {
        val TYPE_GP = 1
        val TYPE_SERVICE = 2 //服务订单
        val TYPE_GOOD = 3
        val TYPE_SCAN = 4
    }

    override val itemType: Int
        get() {
            // Compares the raw string exactly, so "2" gives TYPE_SERVICE (2), while null, " 2" or
            // "5" fall through to -1.
            return when (type) {
                "1" -> TYPE_GP
                "2" -> TYPE_SERVICE
                "3" -> TYPE_GOOD
                "4" -> TYPE_SCAN
                else -> -1
            }
        }


}
