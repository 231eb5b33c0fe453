/*
 * Loads one after-sale detail by number, running the network fetch on the IO dispatcher, then
 * passes the response to execute together with a success handler and a failure handler.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun OrderAfterSalesViewModel.customerServiceDetail(number: String) {
    val result = withContext(Dispatchers.IO) {
        fetchCustomerServiceDetail(number)
    }
    execute(
        result,
        { customerServiceDetailSuccess(result) },
        { reportCustomerServiceDetailFailure(result) }
    )
}
