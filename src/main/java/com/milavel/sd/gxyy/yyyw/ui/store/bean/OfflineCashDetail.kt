/*
 * Groups one offline cash entry's store, user, amount and item list as nullable, mutable
 * properties.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.bean

/**
 * Defaults on every parameter allow construction with no arguments.
 */
data class OfflineCashDetail(
    var add_time: String? = "",
    var id: String? = "",
    var ids: String? = "",
    var items_list: List<Items>? = listOf(),
    var money: String? = "",
    var number: String? = "",
    var phone: String? = "",
    var sid: String? = "",
    var store_name: String? = "",
    var store_short_name: String? = "",
    var suid: String? = "",
    var type: String? = "",
    var uid: String? = ""
)
