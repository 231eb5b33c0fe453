/*
 * Fetches an off-code record list for a source and time range away from the caller's thread, then
 * passes the result to the view model.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun StoreCenterViewModel.getOffCodeRecord(source: String, sTime: String, eTime: String) {
    // Only the fetch runs on the IO dispatcher; execute then runs back on the caller's coroutine
    // context.
    val result = withContext(Dispatchers.IO) {
        fetchOffCodeRecordList(source, sTime, eTime)
    }
    execute(result, {
        this@getOffCodeRecord.showOffCodeRecord(result)
    }, {
        this@getOffCodeRecord.showOffCodeRecordFailure(result)
    })
}
