/*
 * Runs the add-offline-cash call for the store view model. The request runs on the IO dispatcher,
 * and its response then goes to either the success handler or the failure handler.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddOfflineCash(
    private val viewModel: StoreCenterViewModel,
    private val money: String,
    private val phone: String,
    private val type: String,
    private val ids: String
) {

    suspend operator fun invoke() {
        // Only the request leaves the caller's context, so both handlers run back on the caller's
        // context.
        val result = withContext(Dispatchers.IO) {
            AddOfflineCashRequest(money, phone, type, ids)()
        }
        result.execute({
            AddOfflineCashSuccess(viewModel, result)()
        }, {
            AddOfflineCashFailure(viewModel, result)()
        })
    }

}
