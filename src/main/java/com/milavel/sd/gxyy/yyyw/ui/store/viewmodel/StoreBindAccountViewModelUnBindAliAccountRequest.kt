package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

/**发送解绑支付宝账号请求*/
private suspend fun requestUnBindAliAccount(): ApiResponse<Any> { return VRetrofit.service.unBindAliPay() }
