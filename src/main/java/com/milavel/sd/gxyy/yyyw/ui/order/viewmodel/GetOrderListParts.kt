package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderItem

/**
 * Requests the page held in mPage at call time.
 */
suspend fun getOrderListResult(status: String, model: OrderViewModel): ApiResponse<List<OrderItem>> =
    VRetrofit.service.getOrderList(status, model.mPage)

fun getOrderListOnSuccess(model: OrderViewModel, result: ApiResponse<List<OrderItem>>) {
    // The first page replaces the list, later pages append to it
    if (model.mPage == 1) {
        model.refreshData.value = result.data
    } else {
        model.loadMoreData.value = result.data
    }
}

fun getOrderListOnFailure(model: OrderViewModel, result: ApiResponse<List<OrderItem>>) {
    model.onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
