package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun StoreCenterViewModel.getOfflineRecordList(type:String?,sTime: String?,eTime:String?){
    // A null type, sTime or eTime goes to getOfflineCashList as an empty field; the call itself
    // runs on the IO dispatcher.
    val result = withContext(Dispatchers.IO){
        VRetrofit.service.getOfflineCashList(type.orEmpty(),sTime.orEmpty(),eTime.orEmpty())
    }
    execute(result,{
        this@getOfflineRecordList.offlineRecordListResp.value = result.data
    },{
        this@getOfflineRecordList.onFailure(result.msg,result.code, BaseViewModel.TYPE_DEFAULT)
    })
}
