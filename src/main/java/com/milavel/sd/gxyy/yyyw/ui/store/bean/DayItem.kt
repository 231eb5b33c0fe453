/*
 * Holds one entry of nine read-only nullable strings; each defaults to an empty string, so it can
 * be built with no arguments.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.bean

data class DayItem(
    val day: String? = "",
    val money: String? = "",
    val nickname: String? = "",
    val order_sn: String? = "",
    val pay_time: String? = "",
    val refund_money: String? = "",
    val refund_time: String? = "",
    val status: String? = "",
    val uid: String? = ""
)
