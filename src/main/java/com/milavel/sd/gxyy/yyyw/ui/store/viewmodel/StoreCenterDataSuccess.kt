/*
 * Success handler for the store center request; writes the response data into storeCenterResp.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreCenterBean

fun StoreCenterViewModel.storeCenterDataSuccess(result: ApiResponse<StoreCenterBean>) {
    storeCenterResp.value = result.data
}
