/*
 * Reports a failed add-offline-cash response to the view model, passing its msg and code with the
 * default type.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

class AddOfflineCashFailure(
    private val viewModel: StoreCenterViewModel,
    private val result: ApiResponse<Any>
) {
    operator fun invoke() {
        viewModel.onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
    }
}
