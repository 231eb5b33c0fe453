/*
 * Copies an order-detail response's data, unchanged, into the coupon view model's orderDetailResp
 * value.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.order.bean.OrderDetail

fun CouponViewModel.applyCouponOrderDetail(result: ApiResponse<OrderDetail>) {
    orderDetailResp.value = result.data
}
