/*
 * Holds a record whose fields all default to empty strings or an empty mutable list, so GoodItem()
 * needs no arguments.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.bean

data class GoodItem(var agent_price: String? = "",var countComment: String? = "",var hua_price: String? = "",var id: String? = "",var sku_id: String? = "",var intro: String? = "",var name: String? = "",var uc_id: String? = "",var pic: MutableList<String>? = mutableListOf(),var sales_volume: String? = "")
