package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun StoreBindAccountViewModel.delBank( id: String) {
    // Tied to the ViewModel's lifetime, so a response arriving after it is cleared is dropped.
    viewModelScope.launch {
        val response = withContext(Dispatchers.IO) {
            VRetrofit.service.delBankCard(id)
        }
        response.execute({
            // A success without data throws here instead of updating delBankResp.
            delBankResp.value = response.data!!
        }, {
            onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
        })
    }
}
