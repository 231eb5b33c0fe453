/*
 * Forwards a failed merchant service-detail response's message and code to onFailure, using
 * BaseViewModel's default type as the third argument.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantServiceDetail

internal fun CouponViewModel.serviceDetailFailure(result: ApiResponse<MerchantServiceDetail>) {
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
