/*
 * Sends a failed after-sales list response to the view model's shared onFailure handler.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderAfterSalesItem

internal fun OrderAfterSalesViewModel.reportOrderAfterSalesListFailure(
	result: ApiResponse<List<OrderAfterSalesItem>>
) {
	// Passes the response's message and code unchanged, with the default type.
	onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
