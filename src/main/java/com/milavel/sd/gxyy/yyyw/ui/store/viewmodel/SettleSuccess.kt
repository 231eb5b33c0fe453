package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

/**
 * Stores the data of a successful settlement response in storeSettleResp.
 */
internal fun StoreCenterViewModel.settleSuccess(result: ApiResponse<Any>) {
    storeSettleResp.value = result.data
}
