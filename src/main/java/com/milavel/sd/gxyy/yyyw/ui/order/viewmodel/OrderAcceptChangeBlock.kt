/*
 * Asks the service to accept a change for one order number on the IO dispatcher, then stores the
 * result in orderAcceptChangeResp or reports failure.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun orderAcceptChangeBlock(orderSn: String, model: OrderViewModel) {
    val apiResponse: ApiResponse<Any> = withContext(Dispatchers.IO) {
        VRetrofit.service.orderAcceptChange(orderSn)
    }
    apiResponse.execute({
        // The response body is typed Any, so the data is stored without a specific type.
        model.orderAcceptChangeResp.value = apiResponse.data
    },{
        model.onFailure(apiResponse.msg,apiResponse.code, BaseViewModel.TYPE_DEFAULT)
    })

}
