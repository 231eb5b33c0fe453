package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun StoreBindAccountViewModel.delBank( id: String) {
    // Tied to the ViewModel's lifetime, so a response arriving after it is cleared is dropped.
    viewModelScope.launch {
        val response = withContext(Dispatchers.IO) {
            VRetrofit.service.delBankCard(id)
        }
        response.execute({
            // A success without data throws here instead of updating delBankResp.
            delBankResp.value = response.data!!
        }, {
            onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
        })
    }
}

/**
 * The suspend form, for a caller already in a coroutine. It has delBank's signature, so it stands
 * here under its own name.
 */
suspend fun StoreBindAccountViewModel.delBankSuspend(id: String) {
    // Only the network call runs on the IO dispatcher; the handlers run on the caller's
    // dispatcher.
    val mResultResp = withContext(Dispatchers.IO) { VRetrofit.service.delBankCard(id) }
    // execute gets the same response plus a success handler and a failure handler.
    execute(mResultResp, { delBankResp.value = mResultResp.data!! }, { onFailure(mResultResp.msg, mResultResp.code, BaseViewModel.TYPE_DEFAULT) })
}
