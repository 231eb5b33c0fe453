/*
 * Stores the bank card list from a successful response in the view model.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BankCardItem

internal fun StoreBindAccountViewModel.getBankCardListSuccess(result: ApiResponse<List<BankCardItem>>) {
    // The !! throws when data is null.
    this.bankCardListResp.value = result.data!!
}
