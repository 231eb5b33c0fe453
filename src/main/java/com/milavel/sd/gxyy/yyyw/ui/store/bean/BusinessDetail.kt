/*
 * One order's payment and refund details; all fields default to empty except refund_money, which
 * must be passed.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.bean

data class BusinessDetail(
    val day: String?="",
    val money: String?="",
    val nickname: String?="",
    val order_sn: String?="",
    val pay_time: String?="",
    val refund_money: String?,
    val reason: String?="",
    val refund_time: String?="",
    val status: String?="",
    val uid: String?=""
)
