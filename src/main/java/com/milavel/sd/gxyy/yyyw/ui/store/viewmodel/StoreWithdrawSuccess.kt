/*
 * Stores a successful withdrawal response's data in storeWithdrawResp.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.WithdrawReqResp

// 门店提现申请
fun StoreBindAccountViewModel.postStoreWithdrawSuccess(result: ApiResponse<WithdrawReqResp>) {
    // Null data throws NullPointerException here, so storeWithdrawResp is left unchanged.
    val data = result.data!!
    storeWithdrawResp.value = data
}
