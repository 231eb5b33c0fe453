/*
 * Reports a failed withdrawal-detail request by forwarding the response's msg and code to
 * onFailure with the default type.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.WithdrawDetailBean

fun StoreBindAccountViewModel.onStoreWithdrawDetailFailure(result: ApiResponse<WithdrawDetailBean>) {
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
