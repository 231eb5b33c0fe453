/*
 * Forwards a failed cart-coupon response's msg and code to onFailure with TYPE_DEFAULT;
 * loadCartCoupon passes it to execute.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.CartAvailableCouponBean

fun CouponViewModel.failCartCoupon(result: ApiResponse<CartAvailableCouponBean>) {
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
