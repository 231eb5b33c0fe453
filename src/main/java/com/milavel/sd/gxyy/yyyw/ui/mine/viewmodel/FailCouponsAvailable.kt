/*
 * Reports a failed available-coupons response by handing its msg and code to onFailure with
 * TYPE_DEFAULT, for loadCouponsAvailable.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponsAvailableItem

fun CouponViewModel.failCouponsAvailable(result: ApiResponse<List<CouponsAvailableItem>>) {
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
