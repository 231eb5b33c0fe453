/*
 * Requests cart coupons for the given ids through VRetrofit.service.getCartCoupon; loadCartCoupon
 * runs it on Dispatchers.IO.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.mall.bean.CartAvailableCouponBean

suspend fun fetchCartCoupon(ids: String): ApiResponse<CartAvailableCouponBean> = VRetrofit.service.getCartCoupon(ids)
