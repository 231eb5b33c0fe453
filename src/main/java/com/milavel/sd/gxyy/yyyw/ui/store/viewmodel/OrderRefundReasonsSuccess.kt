/*
 * Copies the data of a refund reasons response into refundReasonsResp, whatever it holds.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem

fun StoreCenterViewModel.orderRefundReasonsSuccess(result: ApiResponse<List<LabelItem>>) {
    refundReasonsResp.value = result.data
}
