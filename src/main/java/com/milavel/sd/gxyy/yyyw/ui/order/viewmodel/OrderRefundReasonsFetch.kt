/*
 * Requests the refund reasons for a given type from the network service.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem

internal suspend fun OrderAfterSalesViewModel.fetchOrderRefundReasons(type: String): ApiResponse<List<LabelItem>> {
	// Returns the raw response unchecked, so the caller picks the success or failure path.
	return VRetrofit.service.getOrderRefundReasons(type)
}
