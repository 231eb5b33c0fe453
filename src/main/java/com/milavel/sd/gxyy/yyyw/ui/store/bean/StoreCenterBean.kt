/*
 * Holds a store's account profile as a mutable data class with no logic of its own; implementing
 * Serializable lets instances go through Java serialization, and callers read and set its fields
 * directly.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.bean

import java.io.Serializable

/**
 * Each of the 22 properties is a nullable String defaulting to empty, so the no-arg constructor
 * gives all "" and numeric-looking values such as amount, tx_min_money or regCount must be parsed
 * before arithmetic.
 */
data class StoreCenterBean(var aliAccount: String? = "",  //支付宝账号
                           var ali_account: String? = "",
                           var ali_real_name: String? = "",
                           var amount: String? = "",
                           var bankAccount: String? = "",
                           var code_url: String? = "",
                           var name: String? = "",
                           var openid: String? = "",
                           var phone: String? = "",
                           var tx_num: String? = "",
                           var tx_min_money: String? = "",
                           var pic: String? = "",
                           var platform_tax: String? = "",
                           var regCount: String? = "",
                           var scanCount: String? = "",
                           var service_tax: String? = "",
                           var short_name: String? = "",
                           var txPwd: String? = "",
                           var uid: String? = "",
                           var unionid: String? = "",
                           var wxAccount: String? = "",
                           var wx_name: String? = "") : Serializable
