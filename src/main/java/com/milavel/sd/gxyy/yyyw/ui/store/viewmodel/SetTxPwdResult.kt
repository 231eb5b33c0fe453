/*
 * Forwards pwd and code unchanged to the service's setTxPwd call and returns its ApiResponse.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

suspend fun StoreBindAccountViewModel.setTxPwdResult(
    pwd: String,
    code: String
): ApiResponse<Any> {
    return VRetrofit.service.setTxPwd(pwd, code)
}
