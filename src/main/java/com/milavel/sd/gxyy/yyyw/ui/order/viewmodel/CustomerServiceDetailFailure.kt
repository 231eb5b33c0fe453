/*
 * Reports a failed after-sale detail response by handing its server message and code to onFailure
 * with the default type.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.order.bean.AfterSaleDetailBean

fun OrderAfterSalesViewModel.reportCustomerServiceDetailFailure(result: ApiResponse<AfterSaleDetailBean>) {
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
