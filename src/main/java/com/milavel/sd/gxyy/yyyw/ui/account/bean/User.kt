/*
 * Holds a user's account record, with a nested StoreInfo record for an attached store. Every field
 * of User is a nullable String that defaults to an empty string, except store_info, which defaults
 * to null. All fields are mutable vars, so the generated equals, hashCode and copy follow their
 * current values.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.bean

/**
 * 用户信息
 */
data class User(
    var add_time: String? = "",
    var age: String? = "",
    var aid: String? = "",
    var id: String? = "",
    var is_del: String? = "",
    var last_login_ip: String? = "",
    var last_login_time: String? = "",
    var nickname: String? = "",
    var wx_name: String? = "",
    var openid: String? = "",
    var phone: String? = "",
    var pwd: String? = "",
    var alipay_account: String? = "",
    var pic: String? = "",
    var sex: String? = "",
    var status: String? = "",
    var balance: String? = "",
    var integral: String? = "",
    var store_info: StoreInfo? = null,
    var token: String? = "",
    var tx_pwd: String? = "",
    var type: String? = "",
    var unionid: String? = ""
) {

    /**
     * Nested but not inner, so it holds no reference to a User and can be built alone as
     * User.StoreInfo. Every field is a nullable String that defaults to an empty string.
     */
    data class StoreInfo(
        var address: String? = "",
        var brand_intro: String? = "",
        var business_hours: String? = "",
        var id: String? = "",
        var intro: String? = "",
        var jd: String? = "",
        var name: String? = "",
        var phone: String? = "",
        var link_man: String? = "",
        var remarks_info: String? = "",
        var province: String? = "",
        var audit_show: String? = "",
        var city: String? = "",
        var area: String? = "",
        var pic: String? = "",
        var short_name: String? = "",
        var status: String? = "",
        var wd: String? = ""
    )
}
