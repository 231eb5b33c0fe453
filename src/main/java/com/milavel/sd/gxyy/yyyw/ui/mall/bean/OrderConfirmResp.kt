/*
 * Holds the order-confirmation reply: delivery address, the goods being ordered, usable coupons
 * and the money, coupon and postage figures, all kept as nullable strings. Every field defaults to
 * null, so an empty instance can be built and filled field by field.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.bean

import com.milavel.sd.gxyy.yyyw.ui.address.bean.AddressBean
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponItem

/**
 *  description : 确认订单返回
 */
class OrderConfirmResp(
    var addrInfo: AddressBean? = null,
    var goods: List<Good>? = null,
    var coupon: List<CouponItem>? = null,
    var money: String? = null,
    var cost_money: String? = null,
    var coupon_id: String? = null,
    var coupon_price: String? = null,
    var postage_desc: String? = null,
    var postage: String? = null,
    var total: String? = null
) {
    /**
     * One ordered item, tied to its SKU, SPU and cart entry, with quantity and prices as strings;
     * being a data class, equality and copy compare all fields.
     */
    data class Good(
        var sku_id: String? = null,
        var spu_id: String? = null,
        var pic: String? = null,
        var attribute_vals: String? = null,
        var price: String? = null,
        var cost_price: String? = null,
        var agent_price: String? = null,
        var stocks: String? = null,
        var sid: String? = null,
        var name: String? = null,
        var delivery_id: String? = null,
        var service: String? = null,
        var postage_type: String? = null,
        var postage: String? = null,
        var status: String? = null,
        var cart_id: String? = null,
        var num: String? = null
    )
}
