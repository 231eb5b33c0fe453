/*
 * One bank card; every field is nullable and defaults to an empty string.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.bean

data class BankCardItem(var add_time: String? = "",
        var bname: String? = "",
        var cardNo: String? = "",
        var id: String? = "",
        var img: String? = "",
        var uname: String? = "")
