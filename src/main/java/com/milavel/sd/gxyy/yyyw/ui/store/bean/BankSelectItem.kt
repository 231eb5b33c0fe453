/*
 * One selectable bank entry; all fields are mutable, nullable and default to empty.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.bean

data class BankSelectItem(var code: String? = "",
        var doc: String? = "",
        var id: String? = "",
        var img: String? = "",
        var name: String? = "",
        var word: String? = "",
        var state: String? = "")
