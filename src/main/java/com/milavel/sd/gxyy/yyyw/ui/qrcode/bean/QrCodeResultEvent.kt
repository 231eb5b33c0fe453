/*
 * Immutable data holder wrapping one result string, with value-based equality and copy.
 */
package com.milavel.sd.gxyy.yyyw.ui.qrcode.bean

data class QrCodeResultEvent(
    val resultStr : String
)
