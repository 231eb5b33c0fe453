/*
 * Suspending helper that loads one order's detail by order number, publishing the data to
 * orderDetailResp or reporting msg and code through onFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * It launches no coroutine, so the caller's context, restored after withContext, is where
 * orderDetailResp is assigned.
 */
suspend fun getOrderDetailRequest(orderSn: String, vm: OrderViewModel) = with(vm) {
    val response = withContext(Dispatchers.IO) {
        VRetrofit.service.getOrderDetail(orderSn)
    }
    response.execute({
        orderDetailResp.value = response.data
    }, {
        onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
    })
}
