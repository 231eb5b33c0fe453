/*
 * Holds one record of fourteen nullable, mutable string properties and has no behaviour of its
 * own.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.bean

/**
 * The first seven arguments must be passed but may be null, while the last seven default to an
 * empty string; equals, hashCode and copy use all fourteen because each is a constructor property.
 */
data class OrderMallGoodItem(var id: String?,
                             var price: String?,
                             var order_sn: String?,
                             var goods_name: String?,
                             var goods_pic: String?,
                             var goods_attribute_value: String?,
                             var num: String?,
                             var sid: String? = "",
                             var spu_id: String? = "",
                             var sku_id: String? = "",
                             var service: String? = "",
                             var is_comment: String? = "",
                             var after_sale: String? = "",
                             var number: String? = "")
