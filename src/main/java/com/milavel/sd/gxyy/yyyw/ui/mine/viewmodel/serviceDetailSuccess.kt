/*
 * Stores the data of a successful merchant service-detail response in the view model's
 * serviceDetail value.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.home.bean.MerchantServiceDetail

internal fun CouponViewModel.serviceDetailSuccess(result: ApiResponse<MerchantServiceDetail>) {
    serviceDetail.value = result.data
}
