/*
 * Fetches a coupon's detail on the IO dispatcher and resumes on the caller's context. It then
 * hands the response to execute, which calls either applyCouponDetail or
 * reportCouponDetailFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CouponViewModel.loadCouponDetail(type: String, couponId: String) {
    val result = withContext(Dispatchers.IO) { fetchCouponDetail(type, couponId) }
    execute(result, success = {
        applyCouponDetail(result)
    }, failure = {
        reportCouponDetailFailure(result)
    })
}
