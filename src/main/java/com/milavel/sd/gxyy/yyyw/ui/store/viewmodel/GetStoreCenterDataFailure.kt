/*
 * Reports a failed store center response through the view model's failure handler.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreCenterBean

internal fun StoreBindAccountViewModel.getStoreCenterDataFailure(result: ApiResponse<StoreCenterBean>) {
    // Forwards the message and code with the default failure type.
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
