/*
 * Holds one record's detail as twenty-two nullable, mutable String properties, so prices,
 * quantities, times and status all stay text.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.bean

/**
 * Generated equality and hashing span all properties, and any one may be null.
 */
data class StoreApplyRecordDetail(
    var add_time: String?,
    var get_time: String?,
    var goods_money: String?,
    var item_intro: String?,
    var item_id: String?,
    var item_label: String?,
    var item_name: String?,
    var item_pic: String?,
    var item_price: String?,
    var money: String?,
    var nickname: String?,
    var num: String?,
    var order_sn: String?,
    var pay_class: String?,
    var pay_time: String?,
    var phone: String?,
    var reason: String?,
    var refund_money: String?,
    var refund_time: String?,
    var status: String?,
    var type: String?,
    var uid: String?

)
