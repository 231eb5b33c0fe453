/*
 * Immutable holder for a token, two separate ids (id and uid) and a phone, all non-null strings.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.bean

data class RespTokenUidPhone(
    val token: String,
    val id:String,
    val uid:String,
    val phone: String
)
