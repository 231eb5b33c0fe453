/*
 * Success handler for the user info request; sets userInfoResp to its data.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.account.bean.User

fun StoreCenterViewModel.userInfoSuccess(result: ApiResponse<User>) {
    userInfoResp.value = result.data
}
