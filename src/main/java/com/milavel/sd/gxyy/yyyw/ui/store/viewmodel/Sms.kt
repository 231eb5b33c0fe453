/*
 * Launches smsResult for a phone and smsType in viewModelScope on Dispatchers.IO, then passes its
 * response to execute.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun StoreBindAccountViewModel.sms(phone: String, smsType: Int) = viewModelScope.launch {
    val response = withContext(Dispatchers.IO) { smsResult(phone, smsType) }
    // On success response.data goes into sms; on failure msg and code reach onFailure.
    execute(response, { sms.value = response.data!! },
        { onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT) })
}
