/*
 * Runs a refund application: the request is made on the IO dispatcher, and then execute sends the
 * response to the success or failure handler.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun OrderViewModel.runOrderApplyRefund(orderSn: String, reason: String) {
    val result = withContext(Dispatchers.IO) {
        orderApplyRefundRequest(
            orderSn,
            reason
        )
    }
    // withContext has already returned to the caller's dispatcher here, so both handlers set state
    // outside IO.
    result.execute({ orderApplyRefundSuccess(result) }, { orderApplyRefundFailure(result) })
}
