/*
 * Fetches the bank card list through the shared network service.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BankCardItem

//获取银行卡列表
internal suspend fun getBankCardListResult(): ApiResponse<List<BankCardItem>> {
    // Suspends, so callers must run it inside a coroutine.
    return VRetrofit.service.getBankCardList()
}
