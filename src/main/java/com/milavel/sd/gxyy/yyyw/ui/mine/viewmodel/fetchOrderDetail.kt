/*
 * Calls the order-detail endpoint of VRetrofit's service with the order number.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit

internal suspend fun fetchOrderDetail(orderSn: String) = VRetrofit.service.getOrderDetail(orderSn)
