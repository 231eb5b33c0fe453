/*
 * Publishes a successful sub-logistics response to afterSaleLogisticsResp.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

fun OrderAfterSalesViewModel.setCustomerServiceSubLogistics(result: ApiResponse<Any>) {
    // The !! throws if the response carries null data.
    afterSaleLogisticsResp.value = result.data!!
}
