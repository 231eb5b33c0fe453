/*
 * Reports a failed buy-again response through the shared failure handler, passing its message, its
 * code and the default type.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderBuyAgain

internal fun OrderViewModel.orderBuyAgainFailure(result: ApiResponse<OrderBuyAgain>) {
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
