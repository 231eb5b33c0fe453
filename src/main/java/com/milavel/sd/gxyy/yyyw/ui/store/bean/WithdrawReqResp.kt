/*
 * Holds a single nullable order_sn string that defaults to empty.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.bean

data class WithdrawReqResp(
    val order_sn: String? = ""
)
