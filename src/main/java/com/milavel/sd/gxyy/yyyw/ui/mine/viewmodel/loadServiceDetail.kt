/*
 * Loads merchant service detail for CouponViewModel and hands execute the response with a success
 * callback and a failure callback.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Mine module: service detail request.
 */
internal suspend fun CouponViewModel.loadServiceDetail(id: String) {
    // Runs the request on Dispatchers.IO, then resumes in the caller's context.
    val response = withContext(Dispatchers.IO) {
        fetchServiceDetail(id)
    }
    execute(response, { serviceDetailSuccess(response) }, { serviceDetailFailure(response) })
}
