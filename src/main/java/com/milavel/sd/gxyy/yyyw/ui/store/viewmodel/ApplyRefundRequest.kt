/*
 * Calls the refund endpoint with orderSn, a fixed "2" as the second argument, the reason and
 * money, and returns the response as is.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

/**
 * 网络请求（挂起函数，返回数据）
 */
internal suspend fun applyRefundRequest(orderSn: String, reason: String, money: String): ApiResponse<Any> {
    return VRetrofit.service.orderApplyRefund(orderSn, "2", reason, money)
}
