/*
 * Stores the bank list from a successful response in the view model.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BankSelectItem

internal fun StoreBindAccountViewModel.getBankListSuccess(result: ApiResponse<List<BankSelectItem>>) {
    // The !! throws when data is null.
    this.bankListResp.value = result.data!!
}
