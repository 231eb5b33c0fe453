/*
 * Requests the coupon list page given by the view model's current mPage.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit

suspend fun CouponViewModel.fetchCouponList(status: String, cType: String) =
    VRetrofit.service.couponIndex(mPage, status, cType)
