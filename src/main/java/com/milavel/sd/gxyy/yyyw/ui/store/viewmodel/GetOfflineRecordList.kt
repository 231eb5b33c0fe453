/*
 * Fetches offline records for a type and a time range, running the request on IO. Both outcomes
 * are handled inline rather than through separate success and failure functions.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun StoreCenterViewModel.getOfflineRecordList(
    type: String,
    sTime: String,
    eTime: String
) {
    viewModelScope.launch {
        val result = withContext(Dispatchers.IO) {
            // The three arguments go to getOfflineCashList unchanged and in the same order.
            VRetrofit.service.getOfflineCashList(type, sTime, eTime)
        }
        result.execute(
            { offlineRecordListResp.value = result.data },
            { onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT) }
        )
    }
}
