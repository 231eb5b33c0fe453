/*
 * Holds one merchant bill order with nullable fields: an amount kept as text, an order number, an
 * integer payment type and two integer times.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.bean

data class MerchantBillOrder(
    var add_time:Int?,
    var money:String?,
    var order_sn:String?,
    var pay_type:Int?,
    var time:Int?
) {
}
