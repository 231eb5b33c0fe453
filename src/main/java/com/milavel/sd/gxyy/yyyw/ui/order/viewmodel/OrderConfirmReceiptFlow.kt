/*
 * Asks the order service to confirm receipt of one order and hands the reply to the view model.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 确认收货
 */
internal suspend fun OrderViewModel.orderConfirmReceiptFlow(orderSn: String) {
    val result = withContext(Dispatchers.IO) {
        VRetrofit.service.orderConfirmReceipt(orderSn)
    }
    // The server's message and code reach onFailure with the default type; only the success branch
    // sets orderConfirmReceiptResp.
    result.execute(
        success = { orderConfirmReceiptResp.value = result.data },
        failure = { onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT) }
    )
}
