/*
 * Stores the data of a successful refund response in orderRefundResp's value.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

internal fun OrderViewModel.orderApplyRefundSuccess(result: ApiResponse<Any>) {
    orderRefundResp.value = result.data
}
