package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

/**发布解绑支付宝账号的响应数据*/
private fun StoreBindAccountViewModel.publishUnBindAliAccountSuccess(result: ApiResponse<Any>) { unbindAliAccountResponse.value = result.data!! }
