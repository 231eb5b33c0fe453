/*
 * Launches setTxPwdResult in viewModelScope on Dispatchers.IO, then passes its response to
 * execute.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun StoreBindAccountViewModel.setTxPwd(pwd: String, code: String) = viewModelScope.launch {
    val response = withContext(Dispatchers.IO) { setTxPwdResult(pwd, code) }
    // The success branch stores response.data in txPwdSetResp; the failure branch forwards msg and
    // code to onFailure with TYPE_DEFAULT.
    execute(response, { txPwdSetResp.value = response.data!! },
        { onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT) })
}
