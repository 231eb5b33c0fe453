/*
 * Requests a store withdrawal on the IO dispatcher, then lets execute choose the success or
 * failure handler.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 门店提现申请
suspend fun StoreBindAccountViewModel.storeWithdraw(
    pwd: String, money: String, type: String, ub_id: String
) {
    // 在IO线程上执行网络请求返回协程结果
    val response = withContext(Dispatchers.IO) { fetchStoreWithdraw(pwd, money, type, ub_id) }
    // Execution is back on the caller's context here, so the handlers run outside IO.
    response.execute({
        // 成功，处理成功的响应
        postStoreWithdrawSuccess(response)
    }, {
        // 处理错误
        onStoreWithdrawFailure(response)
    })
}
