/*
 * Fetches withdrawal order detail by orderSn on the IO dispatcher, then lets execute choose the
 * success or failure handler.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 提现订单详情
suspend fun StoreBindAccountViewModel.storeWithdrawDetail(
    orderSn: String
) {
    // 在IO线程上执行网络请求返回协程结果
    val response = withContext(Dispatchers.IO) { fetchStoreWithdrawDetail(orderSn) }
    // Both handlers run back on the caller's context once withContext returns.
    response.execute({
        // 成功，处理成功的响应
        postStoreWithdrawDetailSuccess(response)
    }, {
        // 处理错误
        onStoreWithdrawDetailFailure(response)
    })
}
