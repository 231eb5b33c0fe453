/*
 * Sends a refund request on the IO dispatcher, then passes the response to execute along with
 * success and failure handlers.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 协程处理请求，根据请求结果，发射不同的响应
 */
internal suspend fun StoreCenterViewModel.applyRefund(orderSn: String, reason: String, money: String) {
    val result = withContext(Dispatchers.IO) {
        applyRefundRequest(orderSn, reason, money)
    }
    // This runs back on the caller's context, because withContext has already returned.
    result.execute(
            { applyRefundSuccess(result) }, { applyRefundFailure(result) }
    )
}
