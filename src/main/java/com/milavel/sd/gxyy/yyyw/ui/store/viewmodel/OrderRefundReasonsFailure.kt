/*
 * Failure handler for the refund reasons request; passes the response's message and code to
 * onFailure with the default type.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem

fun StoreCenterViewModel.orderRefundReasonsFailure(result: ApiResponse<List<LabelItem>>) {
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
