/*
 * Starts a coroutine in viewModelScope that fetches a record detail and passes the response to
 * execute.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.config.execute

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun StoreCenterViewModel.loadIncomeRefundRecordDetail(ordersn: String) {
    viewModelScope.launch {
        // The fetch runs on the IO dispatcher, so the handlers given to execute run back on
        // viewModelScope's dispatcher.
        val result = withContext(Dispatchers.IO) {
            fetchIncomeRefundRecordDetail(ordersn)
        }
        execute(result, { incomeRefundRecordDetailSuccess(result) }, { incomeRefundRecordDetailFailure(result) })
    }
}
