/*
 * Forwards a failed sub-logistics response's message and code to onFailure with the default type.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

fun OrderAfterSalesViewModel.reportCustomerServiceSubLogisticsFailure(result: ApiResponse<Any>) {
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
