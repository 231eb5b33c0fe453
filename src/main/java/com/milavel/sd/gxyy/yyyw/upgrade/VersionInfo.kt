/*
 * Holds the fields of one version record; every property is nullable with an empty or zero
 * default, so it can be built without arguments.
 */
package com.milavel.sd.gxyy.yyyw.upgrade

data class VersionInfo(
        var id: String? = "",
        var version: String? = "",
        var device: String? = "",
        var flag: Int? = 0,
        var upcode: Int? = 0,
        var url: String? = "",
        var vcode: Int? = 0,
        var content: String? = "",
        var is_del: String? = "",
        var add_time: String? = ""
)
