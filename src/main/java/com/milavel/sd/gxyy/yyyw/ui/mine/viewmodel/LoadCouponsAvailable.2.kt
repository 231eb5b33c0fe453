package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Only the fetch runs on IO; execute and its callbacks run on the caller's dispatcher.
 */
suspend fun CouponViewModel.loadCouponsAvailable(isGood: Boolean, mId: String) {
    val result = withContext(Dispatchers.IO) { fetchCouponsAvailable(isGood, mId) }
    execute(result, onSuccess = {
        applyCouponsAvailable(result)
    }, onFailure = {
        reportCouponsAvailableFailure(result)
    })
}
