/*
 * Runs fetchCoupon on Dispatchers.IO, then back on the caller's context execute picks applyCoupon
 * or failCoupon.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CouponViewModel.loadCoupon(ids: String) {
    val data = withContext(Dispatchers.IO) { fetchCoupon(ids) }
    data.execute({ applyCoupon(data) }, { failCoupon(data) })
}
