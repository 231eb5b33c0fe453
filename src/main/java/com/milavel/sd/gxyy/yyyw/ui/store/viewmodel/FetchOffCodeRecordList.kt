/*
 * Requests one page of off-code records for a source and time range, returning the raw response.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.CodeCloseRecordItem

suspend fun StoreCenterViewModel.fetchOffCodeRecordList(source: String, sTime: String, eTime: String)
        : ApiResponse<List<CodeCloseRecordItem>> =
    VRetrofit.service.getOffCodeRecordList(source, "0", sTime, eTime, offCodeRecordPage)
