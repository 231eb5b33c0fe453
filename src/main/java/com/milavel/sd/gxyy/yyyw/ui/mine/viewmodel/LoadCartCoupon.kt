/*
 * Fetches cart coupons for ids on Dispatchers.IO, then back on the caller's context execute routes
 * the response to applyCartCoupon or failCartCoupon.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CouponViewModel.loadCartCoupon(ids: String) {
    val data = withContext(Dispatchers.IO) { fetchCartCoupon(ids) }
    data.execute({ applyCartCoupon(data) }, { failCartCoupon(data) })
}
