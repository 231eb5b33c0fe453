/*
 * Fetches the order list for a status on the IO dispatcher, then hands the response to the success
 * or failure handler.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getOrderListBlock(status: String, model: OrderViewModel) {
    val apiResponse = withContext(Dispatchers.IO) { getOrderListResult(status, model) }
    apiResponse.execute({ getOrderListOnSuccess(model, apiResponse) }) { getOrderListOnFailure(model, apiResponse) }
}
