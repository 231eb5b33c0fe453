/*
 * Immutable holder for an Alipay account string, a token and a uid, all non-null.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.bean

data class BindAliPayResp(
    val alipay_account: String,
    val token: String,
    val uid:String
)
