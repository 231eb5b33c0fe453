/*
 * Mutable holder for nineteen user fields whose snake_case names are kept as they stand.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.bean

/**
 * Every field is a nullable String var, so a missing value stays null and callers must null-check
 * it; age, sex and status are kept as text, not numbers.
 */
data class BindWeChatResp(
    var add_time: String?,
    var age: String?,
    var aid: String?,
    var id: String?,
    var uid: String?,
    var is_del: String?,
    var last_login_ip: String?,
    var last_login_time: String?,
    var nickname: String?,
    var openid: String?,
    var phone: String?,
    var pic: String?,
    var sex: String?,
    var status: String?,
    var token: String?,
    var tx_pwd: String?,
    var type: String?,
    var unionid: String?,
    var wx_name: String?
)
