package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

/**解绑微信账号失败时回调onFailure()*/
private fun StoreBindAccountViewModel.publishUnBindWeChatFailure(result: ApiResponse<Any>) { onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT) }
