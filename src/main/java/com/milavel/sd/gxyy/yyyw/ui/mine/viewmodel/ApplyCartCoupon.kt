/*
 * Copies the data of a cart-coupon response into cartAvailableCouponResp; loadCartCoupon calls it
 * on success.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.CartAvailableCouponBean

fun CouponViewModel.applyCartCoupon(result: ApiResponse<CartAvailableCouponBean>) {
    cartAvailableCouponResp.value = result.data
}
