/*
 * Requests one page of after-sales items from the network service.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderAfterSalesItem

internal suspend fun OrderAfterSalesViewModel.fetchOrderAfterSalesList(): ApiResponse<List<OrderAfterSalesItem>> {
	// Reads mPage when called, so the wanted page must be set first.
	return VRetrofit.service.getOrderAfterSalesList(mPage)
}
