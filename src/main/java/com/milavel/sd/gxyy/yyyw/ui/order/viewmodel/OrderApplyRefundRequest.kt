/*
 * Suspending call to the refund-application endpoint for an order, always passing "1" as the
 * second argument.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit

internal suspend fun orderApplyRefundRequest(orderSn: String, reason: String) =
    VRetrofit.service.orderApplyRefund(orderSn, "1", reason)
