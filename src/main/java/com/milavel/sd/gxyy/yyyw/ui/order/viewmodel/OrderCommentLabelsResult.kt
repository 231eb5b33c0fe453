/*
 * Handlers for the order comment label request: success puts the label list, possibly null, in
 * orderCommentLabels; failure reports msg and code through onFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem

fun OrderViewModel.onOrderCommentLabelsSuccess(result: ApiResponse<List<LabelItem>>) {
    orderCommentLabels.value = result.data
}

fun OrderViewModel.onOrderCommentLabelsFailure(result: ApiResponse<List<LabelItem>>) {
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
