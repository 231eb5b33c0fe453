/*
 * Publishes a successful withdrawal-detail response's data to storeWithdrawDetailResp.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.WithdrawDetailBean

// 提现订单详情
fun StoreBindAccountViewModel.postStoreWithdrawDetailSuccess(result: ApiResponse<WithdrawDetailBean>) {
    // The !! requires data to be present; null data throws NullPointerException before anything is
    // stored.
    val data = result.data!!
    storeWithdrawDetailResp.value = data
}
