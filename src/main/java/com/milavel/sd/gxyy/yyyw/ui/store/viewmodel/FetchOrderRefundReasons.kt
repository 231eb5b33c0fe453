/*
 * Loads the refund reasons for the store center. The request runs on the IO dispatcher, and
 * execute then sends the response to orderRefundReasonsSuccess or orderRefundReasonsFailure back
 * on the scope's main thread.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun StoreCenterViewModel.getOrderRefundReasons() {
    viewModelScope.launch {
        val result = withContext(Dispatchers.IO) {
            VRetrofit.service.getOrderRefundReasons("4")
        }
        result.execute(
            { orderRefundReasonsSuccess(result) },
            { orderRefundReasonsFailure(result) }
        )
    }
}
