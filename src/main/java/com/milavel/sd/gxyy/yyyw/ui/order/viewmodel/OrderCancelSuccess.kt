/*
 * Stores the data of a successful cancellation response in orderCancelResp's value.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

internal fun OrderViewModel.orderCancelSuccess(result: ApiResponse<Any>) {
    orderCancelResp.value = result.data
}
