package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun StoreBindAccountViewModel.delBank(id: String) {
    // Only the network call runs on the IO dispatcher; the handlers run on the caller's
    // dispatcher.
    val mResultResp = withContext(Dispatchers.IO) { delBankResult(id) }
    // execute gets the same response plus a success handler and a failure handler.
    execute(mResultResp, { delBankSuccess(mResultResp) }, { delBankFailure(mResultResp) })
}
