/*
 * Holds one record of thirteen nullable String fields, each defaulting to empty, so
 * numeric-looking values such as collect_num stay text for callers to parse.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.bean

data class FavItem(
    var address: String? = "",
    var collect_num: String? = "",
    var id: String? = "",
    var intro: String? = "",
    var jd: String? = "",
    var jl: String? = "",
    var labels: String? = "",
    var name: String? = "",
    var pic: String? = "",
    var short_name: String? = "",
    var suid: String? = "",
    var uc_id: String? = "",
    var wd: String? = ""
)
