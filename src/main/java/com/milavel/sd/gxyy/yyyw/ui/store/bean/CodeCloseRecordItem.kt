/*
 * Holds one record of ten mutable nullable strings with no defaults, so every argument must be
 * passed when constructing it.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.bean

data class CodeCloseRecordItem(
    var add_time: String?,
    var cid: String?,
    var code: String?,
    var id: String?,
    var items_id: String?,
    var items_name: String?,
    var order_sn: String?,
    var phone: String?,
    var source: String?,
    var type: String?
)
