/*
 * Loads an order's detail for CouponViewModel and hands execute the response with a success
 * callback and a failure callback.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Mine module: order detail request.
 */
internal suspend fun CouponViewModel.loadOrderDetail(orderSn: String) {
    // The request runs on Dispatchers.IO; the callbacks then run back in the caller's context.
    val response = withContext(Dispatchers.IO) {
        fetchOrderDetail(orderSn)
    }
    execute(response, { applyCouponOrderDetail(response) }, { orderDetailFailure(response) })
}
