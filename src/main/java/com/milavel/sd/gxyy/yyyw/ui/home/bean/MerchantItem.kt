/*
 * Holds one merchant record whose properties are all nullable, mutable vars, and whose entries
 * nest as a list of Item values.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.bean

data class MerchantItem(
    var address: String?,
    var collect_num: String?,
    var id: String?,
    var suid: String?,
    var intro: String?,
    var labels: String?,
    var item: List<Item>?,
    var jd: String?,
    var jl: String?,
    var name: String?,
    var short_name: String?,
    var pic: String?,
    var wd: String?
) {
    /**
     * Prices stay nullable strings, so callers must parse them before comparing or adding.
     */
    data class Item(
        var cost_price: String?,
        var current_price: String?,
        var id: String?,
        var intro: String?,
        var name: String?
    )

}
