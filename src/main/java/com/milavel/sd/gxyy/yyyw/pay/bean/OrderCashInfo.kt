/*
 * Five nullable string fields, each defaulting to empty, allow no-argument construction.
 */
package com.milavel.sd.gxyy.yyyw.pay.bean

data class OrderCashInfo(
    var balance: String?  = "",
    var cash_ids: String? = "",
    var cash_money: String? = "",
    var is_cash: String? = "",
    var money: String? = "",

    )
