/*
 * Reports a failed account-flow response to the view model with its msg, its code and the default
 * type. Neither flowRefresh nor flowLoadMore is assigned, so both keep their last value.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreBillFlowItem

class GetAccountFlowFailure(
    private val viewModel: StoreCenterViewModel,
    private val result: ApiResponse<MutableList<StoreBillFlowItem>>
) {
    operator fun invoke() {
        viewModel.onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
    }
}
