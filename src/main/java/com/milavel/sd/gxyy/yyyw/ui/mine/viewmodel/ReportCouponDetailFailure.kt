/*
 * Passes a failed coupon-detail response's message and code to onFailure, tagged with
 * BaseViewModel.TYPE_DEFAULT.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponDetail

fun CouponViewModel.reportCouponDetailFailure(result: ApiResponse<CouponDetail>) {
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
