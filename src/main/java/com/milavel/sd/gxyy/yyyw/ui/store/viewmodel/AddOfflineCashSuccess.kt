/*
 * On success, assigns the response's data to the view model's addOfflineCashResp value.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

class AddOfflineCashSuccess(
    private val viewModel: StoreCenterViewModel,
    private val result: ApiResponse<Any>
) {

    operator fun invoke() {
        viewModel.addOfflineCashResp.value = result.data
    }

}
