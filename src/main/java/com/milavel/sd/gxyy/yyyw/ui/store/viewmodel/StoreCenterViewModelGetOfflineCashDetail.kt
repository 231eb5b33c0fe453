/*
 * Looks up one offline cash detail by id, then either stores its data in offlineCashDetailResp or
 * reports a failure.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun StoreCenterViewModel.getOfflineCashDetail(id: String){
    // Only the service call moves to the IO dispatcher; the result is handled back on the caller's
    // coroutine context.
    val result = withContext(Dispatchers.IO){
        VRetrofit.service.getOfflineCashDetail(id)
    }
    execute(result,{
        this@getOfflineCashDetail.offlineCashDetailResp.value = result.data
    },{
        // The failure path passes the response's msg and code to onFailure with the default type.
        this@getOfflineCashDetail.onFailure(result.msg,result.code, BaseViewModel.TYPE_DEFAULT)
    })
}
