/*
 * Fetches account flow records on the IO dispatcher within viewModelScope, then hands the response
 * to execute, which either publishes its data to returnFlow or reports its msg and code through
 * onFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun StoreCenterViewModel.getAccountFlow(log_type: String,
                                     status: String,
                                     sTime: String,
                                     eTime: String) {
    viewModelScope.launch {
        val result = withContext(Dispatchers.IO) {
            // The page sent is whatever flowPage holds when this call runs.
            VRetrofit.service.getAccountFlow(log_type, status, sTime, eTime, flowPage)
        }
        result.execute({
            returnFlow.value = result.data
        }, {
            onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
        })
    }
}
