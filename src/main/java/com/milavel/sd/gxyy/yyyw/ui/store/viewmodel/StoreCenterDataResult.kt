/*
 * Requests store center data from the VRetrofit service and returns the ApiResponse of
 * StoreCenterBean as received.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreCenterBean

suspend fun StoreBindAccountViewModel.getStoreCenterDataResult(): ApiResponse<StoreCenterBean> {
    return VRetrofit.service.getStoreCenterData()
}
