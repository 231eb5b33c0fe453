/*
 * Stores the store center data from a successful response in the view model.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreCenterBean

internal fun StoreBindAccountViewModel.getStoreCenterDataSuccess(result: ApiResponse<StoreCenterBean>) {
    // The !! throws when data is null.
    this.storeCenterResp.value = result.data!!
}
