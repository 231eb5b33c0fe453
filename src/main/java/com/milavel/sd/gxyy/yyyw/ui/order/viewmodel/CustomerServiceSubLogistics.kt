/*
 * Sends number, company and code to the sub-logistics endpoint on the IO dispatcher. Back in the
 * caller's context, execute gets the response with a handler that stores it and one that reports
 * the failure.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun OrderAfterSalesViewModel.customerServiceSubLogistics(number: String, company: String, code: String) {
    val result = withContext(Dispatchers.IO) {
        fetchCustomerServiceSubLogistics(number, company, code)
    }
    execute(
        result,
        { setCustomerServiceSubLogistics(result) },
        { reportCustomerServiceSubLogisticsFailure(result) }
    )
}
