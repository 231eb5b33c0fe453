/*
 * Passes a failed coupon response's msg and code to onFailure with TYPE_DEFAULT, for loadCoupon.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

fun CouponViewModel.failCoupon(result: ApiResponse<Any>) {
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
