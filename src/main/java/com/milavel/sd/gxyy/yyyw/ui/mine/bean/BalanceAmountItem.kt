/*
 * Holds one balance log record as nullable strings with defaults, so any constructor argument may
 * be omitted.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.bean

/**
 * Being a data class, equality, hashing and copy cover all ten fields.
 */
data class BalanceAmountItem(
    var add_time: String? ="",
    var amount: String? ="",
    var id: String? ="",
    var log_type: String? ="",
    var money: String? ="",
    var order_sn: String? ="",
    var pay_class: String? ="",
    var tx_status: String? ="",
    var status: String? = "",
    var type: String? = ""
)
