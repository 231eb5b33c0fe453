/*
 * Asks the order service to cancel one order by its number and hands the reply to the view model.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 取消订单
 */
internal suspend fun OrderViewModel.orderCancelFlow(orderSn: String) {
    // The network call runs on the IO dispatcher, and the code below resumes on the caller's
    // context.
    val result = withContext(Dispatchers.IO) {
        VRetrofit.service.orderCancel(orderSn)
    }
    result.execute(
        success = { orderCancelResp.value = result.data },
        failure = { onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT) }
    )
}
