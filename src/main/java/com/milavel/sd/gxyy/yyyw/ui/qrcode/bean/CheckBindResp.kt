/*
 * Immutable data holder carrying a single string field, suid, compared by value.
 */
package com.milavel.sd.gxyy.yyyw.ui.qrcode.bean

data class CheckBindResp(
    val suid : String
)
