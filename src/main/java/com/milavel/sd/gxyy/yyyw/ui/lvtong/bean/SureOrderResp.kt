/*
 * Groups an order's item, price, pay type, coupon list and total as nullable values.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.bean

import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponItem
import java.io.Serializable

/**
 * Java serialization of this object fails at runtime unless the coupon list and each CouponItem in
 * it are Serializable too.
 */
data class SureOrderResp (
    var abbreviation: String?,
    var aid: String?,
    var id: String?,
    var name: String?,
    var pay_type: String?,
    var pic: String?,
    var price: String?,
    var coupon: List<CouponItem>?,
    var coupon_id: String?,
    var coupon_price: String?,
    var total: String?,
    var tid: String?,
    var serviceId: String?,
    var tname: String?
):Serializable
