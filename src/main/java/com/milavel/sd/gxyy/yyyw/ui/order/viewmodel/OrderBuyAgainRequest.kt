package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit

/**
 * Suspending call to the buy-again endpoint for one order number.
 */
internal suspend fun orderBuyAgainRequest(orderSn: String) =
    VRetrofit.service.orderBuyAgain(orderSn)
