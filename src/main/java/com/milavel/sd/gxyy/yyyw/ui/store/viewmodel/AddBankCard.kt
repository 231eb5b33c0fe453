/*
 * Adds a bank card from the holder name, bid, card number and code. The network call runs on the
 * IO dispatcher inside viewModelScope, and execute then hands the response to one of the two
 * handlers.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun StoreBindAccountViewModel.addBankCard(
    uname: String, bid: String, cardNo: String, code: String
) {
    viewModelScope.launch {
        val response = withContext(Dispatchers.IO) {
            VRetrofit.service.addBankCard(uname, bid, cardNo, code)
        }
        // Both handlers get the whole response, not just its data.
        response.execute({
            addBankCardSuccess(response)
        }, {
            addBankCardFailure(response)
        })
    }
}
