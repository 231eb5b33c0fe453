/*
 * Loads one page of orders for a status and publishes it to refreshData for page 1 or loadMoreData
 * otherwise, reporting failures through onFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun OrderViewModel.getOrderList(status: String) = viewModelScope.launch {
    val response = withContext(Dispatchers.IO) {
        // mPage is only read in this function, so the caller sets it before each call, for example
        // 1 to refresh and 2 for the next page.
        VRetrofit.service.getOrderList(status, mPage)
    }
    response.execute({
        // The first page replaces the list, later pages append to it
        if (mPage == 1) {
            refreshData.value = response.data
        } else {
            loadMoreData.value = response.data
        }
    }, {
        onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
    })
}
