/*
 * Pairs a month string with a list of Item entries, both nullable and defaulting to empty.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.bean

data class OfflineReceiveRecordItem(
    var list: List<Item>? = listOf(),
    var month: String? = ""
)
