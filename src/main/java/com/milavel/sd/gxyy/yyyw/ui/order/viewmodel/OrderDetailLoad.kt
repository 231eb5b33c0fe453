/*
 * Loads one order's detail on the IO dispatcher, then passes the response to execute with two
 * branches: one publishes the data to orderDetailResp, the other reports the message and code
 * through onFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun OrderAfterSalesViewModel.loadOrderDetail(orderSn: String) {
	// withContext returns to the caller's context, so orderDetailResp is written outside the IO
	// dispatcher.
	val result: ApiResponse<OrderDetail> = withContext(Dispatchers.IO) {
		VRetrofit.service.getOrderDetail(orderSn)
	}
	execute(
		result, {
			// data must be non-null here, or the !! throws.
			orderDetailResp.value = result.data!!
		}, {
			onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
		}
	)
}
