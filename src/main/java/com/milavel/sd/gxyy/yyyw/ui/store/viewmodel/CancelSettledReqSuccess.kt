/*
 * On success, assigns the cancel response's data to the view model's storeSettleCancelResp value.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

class CancelSettledReqSuccess(
    private val viewModel: StoreCenterViewModel,
    private val result: ApiResponse<Any>
) {

    operator fun invoke() {
        viewModel.storeSettleCancelResp.value = result.data
    }

}
