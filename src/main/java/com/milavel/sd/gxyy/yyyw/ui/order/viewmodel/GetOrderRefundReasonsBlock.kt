/*
 * Fetches refund reasons for a type from the service on the IO dispatcher, then stores them in
 * orderRefundReasonsResp or reports failure through onFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getOrderRefundReasonsBlock(type: String, model: OrderViewModel) {
    val apiResponse: ApiResponse<List<LabelItem>> = withContext(Dispatchers.IO) {
        VRetrofit.service.getOrderRefundReasons(type)
    }
    // This runs after withContext returns to the caller's context, so value is set outside the IO
    // dispatcher.
    apiResponse.execute({
        model.orderRefundReasonsResp.value = apiResponse.data
    },{
        // On failure, the server's msg and code are forwarded with the default type.
        model.onFailure(apiResponse.msg,apiResponse.code, BaseViewModel.TYPE_DEFAULT)
    })

}
