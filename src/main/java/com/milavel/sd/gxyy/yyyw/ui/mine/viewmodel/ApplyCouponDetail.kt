/*
 * Copies a coupon-detail response's data into the view model's detailResp value.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponDetail

fun CouponViewModel.applyCouponDetail(result: ApiResponse<CouponDetail>) {
    detailResp.value = result.data
}
