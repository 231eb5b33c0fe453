/*
 * Sends a failed refund-reasons response to the view model's shared onFailure handler.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem

internal fun OrderAfterSalesViewModel.reportOrderRefundReasonsFailure(
	result: ApiResponse<List<LabelItem>>
) {
	// Message and code come straight from the response, with the default type.
	onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
