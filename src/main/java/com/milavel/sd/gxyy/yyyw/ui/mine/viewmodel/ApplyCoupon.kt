/*
 * Puts the coupon response's data into getCouponResp, for loadCoupon's success branch.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

fun CouponViewModel.applyCoupon(result: ApiResponse<Any>) {
    getCouponResp.value = result.data
}
