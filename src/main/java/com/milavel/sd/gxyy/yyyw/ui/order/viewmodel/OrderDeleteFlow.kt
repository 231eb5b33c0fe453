/*
 * Asks the order service to delete one order by its number and hands the reply to the view model.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 删除订单
 */
internal suspend fun OrderViewModel.orderDeleteFlow(orderSn: String) {
    val result = withContext(Dispatchers.IO) {
        VRetrofit.service.orderDelete(orderSn)
    }
    // The success branch publishes the reply body through orderDeleteResp; the failure branch
    // reports the message and code instead.
    result.execute(
        success = { orderDeleteResp.value = result.data },
        failure = { onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT) }
    )
}
