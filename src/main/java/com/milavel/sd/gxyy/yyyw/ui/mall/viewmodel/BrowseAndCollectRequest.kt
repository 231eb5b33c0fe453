/*
 * Calls browseAndCollect for sid and source on the IO dispatcher, then routes the response through
 * execute back on the caller's context.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GoodViewModel.browseAndCollectRequest(sid:String,source:String) {
    val response = withContext(Dispatchers.IO) {
        // The middle argument is always the fixed string "1"; callers choose only sid and source.
        VRetrofit.service.browseAndCollect(sid,"1",source)
    }
    execute(response, {
        browseAndCollectResp.value = response.data
    }, {
        onFailure(response.msg,response.code, BaseViewModel.TYPE_DEFAULT)
    })
}
