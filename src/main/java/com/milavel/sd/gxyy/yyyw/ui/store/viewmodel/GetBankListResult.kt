/*
 * Fetches the list of selectable banks through the shared network service.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BankSelectItem

//获取银行列表
internal suspend fun getBankListResult(): ApiResponse<List<BankSelectItem>> {
    // Suspends, so callers must run it inside a coroutine.
    return VRetrofit.service.getBankList()
}
