/*
 * Binds an Ali account under a name. The call runs on the IO dispatcher inside viewModelScope, and
 * execute then either publishes the data or passes the response's msg and code to onFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun StoreBindAccountViewModel.bindAliAccount(aliAccount:String, name:String) {
    viewModelScope.launch {
        val response = withContext(Dispatchers.IO) {
            VRetrofit.service.bindAliPay(aliAccount,name)
        }
        response.execute({
            // data!! throws if this branch gets a null payload.
            bindAliAccountResponse.value = response.data!!
        }, {
            onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
        })
    }
}
