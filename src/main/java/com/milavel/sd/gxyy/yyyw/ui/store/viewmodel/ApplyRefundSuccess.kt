/*
 * Stores the data of a successful refund response in storeRefundResp.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

internal fun StoreCenterViewModel.applyRefundSuccess(result: ApiResponse<Any>) {
    storeRefundResp.value = result.data
}
