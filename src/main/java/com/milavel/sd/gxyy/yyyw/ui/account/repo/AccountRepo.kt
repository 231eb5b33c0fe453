/*
 * Fetches the current user's info, returning the raw ApiResponse without turning it into an
 * ApiResult.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.repo

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.account.bean.User

object AccountRepo {

    //获取用户信息
    suspend fun getUserInfo(): ApiResponse<User> = VRetrofit.service.getUserInfo()
}
