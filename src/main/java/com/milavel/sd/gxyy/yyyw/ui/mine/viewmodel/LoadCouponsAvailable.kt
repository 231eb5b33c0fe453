/*
 * Fetches on Dispatchers.IO, goods coupons when isGood is true, otherwise available coupons for
 * mId, then execute picks applyCouponsAvailable or failCouponsAvailable.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CouponViewModel.loadCouponsAvailable(isGood: Boolean, mId: String) {
    val data = withContext(Dispatchers.IO) { fetchCouponsAvailable(isGood, mId) }
    data.execute({ applyCouponsAvailable(data) }, { failCouponsAvailable(data) })
}
