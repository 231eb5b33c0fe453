/*
 * Reports a failed withdrawal request by passing the response's msg and code to onFailure with
 * TYPE_DEFAULT.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.WithdrawReqResp

fun StoreBindAccountViewModel.onStoreWithdrawFailure(result: ApiResponse<WithdrawReqResp>) {
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
