/*
 * Models one after-sales order record for a list that mixes several row kinds. Implementing
 * MultiItemEntity lets a multi-type adapter from that library read itemType to choose each row's
 * layout. The otype string picks the kind, and each nested class carries the details for one kind
 * of order.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class OrderAfterSalesItem(
    var add_time: String?,
    var goods_order: MutableList<GoodsOrder>?,
    var goods: GoodsOrder?,
    var id: String?,
    var money: String?,
    var number: String?,
    var order_sn: String?,
    var otype: String?,
    var tz_type: String?,
    var remark: String?,
    var pay_type: String?,
    var refund_money: String?,
    var registration_order: RegistrationOrder?,
    var status: String?,
    var store_order: StoreOrder?
) : MultiItemEntity {
    override val itemType: Int
        get() {
            // Null or any unlisted otype gives -1. For example, otype "3" gives TYPE_GOOD, which
            // is 3.
            return when (otype) {
                "1" -> TYPE_GP
                "2" -> TYPE_SERVICE
                "3" -> TYPE_GOOD
                "4" -> TYPE_SCAN
                else -> -1
            }
        }

    data class RegistrationOrder(
        var doc_name: String?,
        var doc_pic: String?,
        var doc_title: String?,
        var end_time: String?,
        var goods_name: String?,
        var hos_abbreviation: String?,
        var intro: String?,
        var old_end_time: String?,
        var old_start_time: String?,
        var start_time: String?
    )

    data class StoreOrder(
        var item_id: String?,
        var item_intro: String?,
        var item_label: String?,
        var item_name: String?,
        var item_pic: String?,
        var item_price: String?,
        var type: String?,
        var num: String?,
        var store_name: String?,
        var store_short_name: String?,
        var store_phone: String?,
        var store_pic: String?,
        var suid: String?
    )

    /**
     * Every field defaults to an empty string, so a GoodsOrder can be built with no arguments.
     */
    data class GoodsOrder(
        var goods_attribute_value: String? = "",
        var goods_name: String? = "",
        var goods_pic: String? = "",
        var num: String? = "",
        var price: String? = "",
        var sku_id: String? = "",
        var spu_id: String? = ""
    )

    companion object {
        /**
         * Each constant equals the otype digit that maps to it, so "1" becomes 1.
         */
        val TYPE_GP = 0x1
        val TYPE_SERVICE = 0x2
        val TYPE_GOOD = 0x3
        val TYPE_SCAN = 0x4
    }
}
