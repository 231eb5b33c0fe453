/*
 * Deletes an order by orderSn through the shared Retrofit service on the IO dispatcher, then
 * passes the response to execute.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun OrderViewModel.orderDelete(orderSn: String) {
    val response = withContext(Dispatchers.IO) {
        VRetrofit.service.orderDelete(orderSn)
    }
    // The first lambda posts the returned data to orderDeleteResp; the second reports msg and code
    // through onFailure.
    execute(response, {
        orderDeleteResp.value = response.data
    }, {
        onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
    })
}
