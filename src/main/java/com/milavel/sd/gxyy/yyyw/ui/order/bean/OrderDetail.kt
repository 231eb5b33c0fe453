/*
 * Holds the full detail of one order as mutable data classes. The top-level OrderDetail points at
 * five nested records: registration, store purchase, delivery address, invoice and logistics. Any
 * of these nested references may be null, so callers must check each one before reading it. Money,
 * times and statuses are kept as strings, so they must be parsed before any arithmetic or
 * comparison.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.bean

import java.io.Serializable

/**
 * Every property is nullable, and order_logistics_count is the only numeric one. goods_order lists
 * the bought goods and may itself be null or empty. Because this is a data class, equality and
 * copy take in all properties, including the nested objects.
 */
data class OrderDetail(
        var add_time :String? ,
        var did :String? ,
        var discount_amount :String? ,
        var goods_money :String? ,
        var goods_order : List<OrderMallGoodItem>? ,
        var goods_status :String? ,
        var money :String? ,
        var order_sn :String? ,
        var pay_class :String? ,
        var pay_time :String? ,
        var pay_type :String? ,
        var postage :String? ,
        var cash_money :String? ,
        var refund_money :String? ,
        var refund_time :String? ,
        var order_logistics_count : Int? ,
        var registration_order : RegistrationOrder? ,
        var remark :String? ,
        var status :String? ,
        var order_address : OrderAddress? ,
        var order_invoice : OrderInvoice? ,
        var logistics : Logistics? ,
        var store_order : StoreOrder? ,
        var suid :String? ,
        var time :String? ,
        var type :String? ,
        var uid :String?
) {
    /**
     * Keeps the old and current start and end times side by side, so both the original slot and
     * the changed one stay readable.
     */
    data class RegistrationOrder(
            var change_time :String? ,
            var did :String? ,
            var doc_name :String? ,
            var doc_pic :String? ,
            var doc_title :String? ,
            var end_time :String? ,
            var goods_name :String? ,
            var hos_abbreviation :String? ,
            var intro :String? ,
            var name :String? ,
            var old_end_time :String? ,
            var old_start_time :String? ,
            var order_sn :String? ,
            var phone :String? ,
            var start_time :String?
    )
    data class StoreOrder(
            var coupon_end_time :String? ,
            var coupon_num :String? ,
            var coupon_type :String? ,
            var coupon_used_num :String? ,
            var item_id :String? ,
            var item_intro :String? ,
            var item_label :String? ,
            var item_name :String? ,
            var item_pic :String? ,
            var item_price :String? ,
            var num :String? ,
            var order_sn :String? ,
            var phone :String? ,
            var store_name :String? ,
            var store_short_name :String? ,
            var store_phone :String? ,
            var store_pic :String? ,
            var suid :String? ,
            var type :String?
    )
    /**
     * Unlike the other properties here, address is non-null, so creating an instance needs a value
     * for it.
     */
    data class OrderAddress(
            var id :String? ,
            var order_sn :String? ,
            var name :String? ,
            var add_time :String? ,
            var postal_code :String? ,
            var phone :String? ,
            var province :String? ,
            var provinceCode :String? ,
            var city :String? ,
            var cityCode :String? ,
            var county :String? ,
            var areaCode :String? ,
            var address :String
    )
    /**
     * This is the only nested type that implements Serializable. Its properties are all strings,
     * so it can be serialized apart from the enclosing OrderDetail, which is not Serializable.
     * From content onward, all properties are non-null.
     */
    data class OrderInvoice(
            var id :String? ,
            var uid :String? ,
            var order_sn :String? ,
            var invoice_title :String? ,
            var num :String? ,
            var content :String ,
            var remarks :String ,
            var invoice_type :String ,
            var name :String ,
            var address :String ,
            var phone :String ,
            var pre_phone :String ,
            var pre_name :String ,
            var pre_address :String ,
            var bank :String ,
            var bank_card :String ,
            var email :String ,
            var add_time :String
    ):Serializable
    /**
     * Pairs an identifier with a text context, and both may be null.
     */
    data class Logistics(
            var id :String? ,
            var context :String?
    )

}
