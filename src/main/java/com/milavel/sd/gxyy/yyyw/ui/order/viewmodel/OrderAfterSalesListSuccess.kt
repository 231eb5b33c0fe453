/*
 * Sends one successful after-sales list page to one of two observables, chosen by mPage.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderAfterSalesItem

fun OrderAfterSalesViewModel.dispatchOrderAfterSalesList(result: ApiResponse<List<OrderAfterSalesItem>>) {
    // Page 1 replaces data through refreshData; any other page, such as 2, goes to loadMoreData.
    // Null data throws at !!.
    if (mPage == 1) {
        refreshData.value = result.data!!
    } else {
        loadMoreData.value = result.data!!
    }
}
