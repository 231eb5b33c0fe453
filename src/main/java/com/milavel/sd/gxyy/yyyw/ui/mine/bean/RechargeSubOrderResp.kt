/*
 * Holds five nullable strings, each defaulting to empty, so construction needs no arguments.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.bean

/**
 * All properties are var, so values can change after construction.
 */
data class RechargeSubOrderResp(var add_time: String? = "",
                                var money: String? = "",
                                var order_sn: String? = "",
                                var pay_type: String? = "",
                                var time: String? = "")
{
}
