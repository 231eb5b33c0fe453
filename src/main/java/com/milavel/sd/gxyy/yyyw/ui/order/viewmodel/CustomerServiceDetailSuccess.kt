/*
 * Success handler that stores the after-sale detail reply's data, possibly null, in
 * afterSaleDetailResp.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.order.bean.AfterSaleDetailBean

fun OrderAfterSalesViewModel.customerServiceDetailSuccess(result: ApiResponse<AfterSaleDetailBean>) {
    afterSaleDetailResp.value = result.data
}
