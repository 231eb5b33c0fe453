/*
 * Requests the current user's info off the main thread and passes the response to execute. Its two
 * lambdas forward the same result to userInfoSuccess or userInfoFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun StoreCenterViewModel.getUserInfo() {
    viewModelScope.launch {
        val result = withContext(Dispatchers.IO) {
            VRetrofit.service.getUserInfo()
        }
        result.execute(
            { userInfoSuccess(result) },
            { userInfoFailure(result) }
        )
    }
}
