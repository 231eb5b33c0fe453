/*
 * Publishes the refund reasons from a response to orderRefundReasonsResp.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem

internal fun OrderAfterSalesViewModel.reportOrderRefundReasons(
	result: ApiResponse<List<LabelItem>>
) {
	// data must be non-null, or the !! throws.
	orderRefundReasonsResp.value = result.data!!
}
