/*
 * Reports a failed order cancellation through the shared failure handler, with its message, its
 * code and the default type.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

internal fun OrderViewModel.orderCancelFailure(result: ApiResponse<Any>) {
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
