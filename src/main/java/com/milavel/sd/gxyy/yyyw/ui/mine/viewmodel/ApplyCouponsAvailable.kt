/*
 * Stores a response's list of available coupons in couponsAvailableResp; loadCouponsAvailable
 * calls it on success.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponsAvailableItem

fun CouponViewModel.applyCouponsAvailable(result: ApiResponse<List<CouponsAvailableItem>>) {
    couponsAvailableResp.value = result.data
}
