/*
 * Stores the data of a successful buy-again response in orderBuyAgainResp, replacing any earlier
 * value.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderBuyAgain

internal fun OrderViewModel.orderBuyAgainSuccess(result: ApiResponse<OrderBuyAgain>) {
    orderBuyAgainResp.value = result.data
}
