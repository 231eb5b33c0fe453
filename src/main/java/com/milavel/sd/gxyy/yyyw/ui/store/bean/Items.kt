/*
 * Pairs a mutable nullable id and name, both defaulting to an empty string.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.bean

data class Items(
    var id: String? = "",
    var name: String? = ""
)
