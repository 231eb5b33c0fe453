/*
 * Describes one operation entry: its title, time span, status, content and attached available
 * coupons.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.bean

import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponsAvailableItem
import java.io.Serializable

/**
 * Every property defaults to an empty string or an empty list, so a no-argument instance can be
 * built, but null can still be assigned; serializing requires nested coupons to be Serializable
 * too.
 */
data class OperateItemBean(
        var id: String? = "",
        var title: String? = "",
        var start_time: String? = "",
        var end_time: String? = "",
        var status: String? = "",
        var message_state: String? = "",
        var ext: String? = "",
        var pic: String? = "",
        var intro: String? = "",
        var add_time: String? = "",
        var author: String? = "",
        var content: String? = "",
        var coupons: List<CouponsAvailableItem>? = emptyList(),
        var is_del: String? = ""
) : Serializable
