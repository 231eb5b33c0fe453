/*
 * Runs buy-again for an order: the request suspends on the IO dispatcher, and then execute picks
 * the success or failure handler.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun OrderViewModel.runOrderBuyAgain(orderSn: String) {
    val result = withContext(Dispatchers.IO) { orderBuyAgainRequest(orderSn) }
    result.execute({ orderBuyAgainSuccess(result) }, { orderBuyAgainFailure(result) })
}
