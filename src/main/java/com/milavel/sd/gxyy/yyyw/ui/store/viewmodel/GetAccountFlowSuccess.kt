/*
 * Routes a page of bill flow items to one of two view model outputs, chosen by the view model's
 * flowPage.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreBillFlowItem

class GetAccountFlowSuccess(
    private val viewModel: StoreCenterViewModel,
    private val result: ApiResponse<MutableList<StoreBillFlowItem>>
) {
    operator fun invoke() {
        // First page replaces the list, later pages append
        if (viewModel.flowPage == 1) {
            viewModel.flowRefresh.value = result.data
        } else {
            viewModel.flowLoadMore.value = result.data
        }
    }
}
