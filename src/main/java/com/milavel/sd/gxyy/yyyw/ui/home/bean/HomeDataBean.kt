/*
 * Nullable, mutable data classes that hold one Bbs record, two Lv records and lists of Pic and
 * MerchantItem entries.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.bean

/**
 * Every property is nullable, so callers must handle an absent section before reading it.
 */
data class HomeDataBean(
    var bbs: Bbs?,
    var lv: Lv?,
    var lv_theme: Lv?,
    var pic: MutableList<Pic>?,
    var store: MutableList<MerchantItem>?,
) {
    /**
     * All fields, ids and flags included, are nullable strings, so any numeric use needs parsing
     * first.
     */
    data class Bbs(
        var add_time: String?,
        var content: String?,
        var ext: String?,
        var id: String?,
        var is_del: String?,
        var h5_link: String?,
        var message_state: String?,
        var message_type: String?,
        var status: String?,
        var title: String?,
        var uid: String?,
    )

    /**
     * Both lv and lv_theme use this shape.
     */
    data class Lv(
        var add_time: String?,
        var ext: String?,
        var id: String?,
        var is_del: String?,
        var location_status: String?,
        var pic: String?,
        var release_status: String?,
        var sort: String?,
        var title: String?,
        var type: String?,
    )

    /**
     * Has exactly the same fields as Lv but is a separate type, so one cannot be passed where the
     * other is expected.
     */
    data class Pic(
        var add_time: String?,
        var ext: String?,
        var id: String?,
        var is_del: String?,
        var location_status: String?,
        var pic: String?,
        var release_status: String?,
        var sort: String?,
        var title: String?,
        var type: String?,
    )
}
