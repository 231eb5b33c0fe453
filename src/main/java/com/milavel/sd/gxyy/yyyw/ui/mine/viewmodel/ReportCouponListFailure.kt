/*
 * Passes a failed coupon-list response's message and code to onFailure with
 * BaseViewModel.TYPE_DEFAULT, the same way detail failures are reported.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponItem

fun CouponViewModel.reportCouponListFailure(result: ApiResponse<List<CouponItem>>) {
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
