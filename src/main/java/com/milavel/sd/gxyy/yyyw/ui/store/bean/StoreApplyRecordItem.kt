/*
 * Holds a record summary whose fourteen nullable String properties all also appear in
 * StoreApplyRecordDetail.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.bean

/**
 * Amounts and counts are text, so arithmetic needs parsing and null checks.
 */
data class StoreApplyRecordItem(
    var item_intro: String?,
    var item_label: String?,
    var item_name: String?,
    var item_pic: String?,
    var item_price: String?,
    var money: String?,
    var num: String?,
    var order_sn: String?,
    var pay_time: String?,
    var get_time: String?,
    var refund_money: String?,
    var refund_time: String?,
    var status: String?,
    var type: String?
)
