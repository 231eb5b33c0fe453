/*
 * One day's summary with its items; total can never be null.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.bean

data class BusinessItem(
    val day: String? = "",
    val list: List<DayItem>? = arrayListOf(),
    val num: String? = "",
    val total: String = ""
)
