package com.milavel.sd.gxyy.yyyw.ui.mall.bean

/**
 *  description : 商品SKU
 */
data class GoodsSku(
    var agent_price: String?,
    var attribute_names: String?,
    var attribute_vals: String?,
    var hua_price: String?,
    var id: String?,
    var intro: String?,
    var name: String?,
    var pic: String?,
    var stocks: String?
)
