/*
 * Pairs a nullable CouponItem list with a nullable num string, both defaulting to empty.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.bean

import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponItem

data class CartAvailableCouponBean(
    var coupon: List<CouponItem>? = listOf(),
    var num: String? = ""
)
