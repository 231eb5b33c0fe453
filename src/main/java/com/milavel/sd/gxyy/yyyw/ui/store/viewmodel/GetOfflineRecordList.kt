package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun StoreCenterViewModel.getOfflineRecordList(
    type: String,
    sTime: String,
    eTime: String
) {
    viewModelScope.launch {
        // Only the fetch runs on the IO pool. The result is handled back on viewModelScope's main
        // dispatcher once withContext returns.
        val result = withContext(Dispatchers.IO) {
            fetchOfflineRecordList(type, sTime, eTime)
        }
        result.execute(
            { offlineRecordListSuccess(result) },
            { offlineRecordListFailure(result) }
        )
    }
}
