package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

/**发布解绑微信账号的响应数据*/
private fun StoreBindAccountViewModel.publishUnBindWeChatSuccess(result: ApiResponse<Any>) { unBindWeChatAccountResponse.value = result.data!! }
