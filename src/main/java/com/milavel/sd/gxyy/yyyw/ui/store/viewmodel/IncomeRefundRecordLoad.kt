/*
 * Requests income and refund records of the given type between sTime and eTime on the IO
 * dispatcher inside viewModelScope, then lets execute route the response to either the data holder
 * or onFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun StoreCenterViewModel.getIncomeRefundRecord(type: String,
                                                sTime: String,
                                                eTime: String) {
    viewModelScope.launch {
        val result = withContext(Dispatchers.IO) {
            VRetrofit.service.getIncomeRefundRecord(type, sTime, eTime)
        }
        result.execute({
            // This assignment runs back on viewModelScope's main dispatcher, because withContext
            // has already returned from IO.
            incomeRefundRecordData.value = result.data
        }, {
            onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
        })
    }
}
