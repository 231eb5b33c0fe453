/*
 * Fetches store center data inside viewModelScope, so the job ends if the ViewModel is cleared.
 * The call runs on IO, and execute then picks storeCenterDataSuccess or storeCenterDataFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun StoreCenterViewModel.getStoreCenterData() {
    viewModelScope.launch {
        val result = withContext(Dispatchers.IO) {
            VRetrofit.service.getStoreCenterData()
        }
        result.execute(
            { storeCenterDataSuccess(result) },
            { storeCenterDataFailure(result) }
        )
    }
}
