package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

/**发送解绑微信账号请求*/
private suspend fun requestUnBindWeChat(): ApiResponse<Any> { return VRetrofit.service.unBindWeChat() }
