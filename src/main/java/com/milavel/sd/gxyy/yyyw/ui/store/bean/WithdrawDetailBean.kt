/*
 * Holds one withdrawal record's fields, including amounts, fees, status, type and timestamps, each
 * a nullable string that defaults to empty.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.bean

data class WithdrawDetailBean(
    var audit_content: String? = "",
    var create_time: String? = "",
    var get_money: String? = "",
    var id: String? = "",
    var money: String? = "",
    var order_sn: String? = "",
    var platform_money: String? = "",
    var service_money: String? = "",
    var status: String? = "",
    var type: String? = "",
    var update_time: String? = ""
)
