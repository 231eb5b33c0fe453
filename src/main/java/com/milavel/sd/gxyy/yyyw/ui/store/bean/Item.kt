/*
 * Holds six mutable nullable strings, each defaulting to an empty string, so every argument is
 * optional.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.bean

data class Item(
    var add_time: String? = "",
    var id: String? = "",
    var money: String? = "",
    var month: String? = "",
    var number: String? = "",
    var type: String? = ""
)
