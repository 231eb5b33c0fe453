/*
 * Mutable holder of six required strings, appid through sign, without defaults.
 */
package com.milavel.sd.gxyy.yyyw.pay.bean

data class WechatResult(
    var appid: String,
    var partnerid: String,
    var prepayid: String,
    var noncestr: String,
    var timestamp: String,
    var sign: String
)
