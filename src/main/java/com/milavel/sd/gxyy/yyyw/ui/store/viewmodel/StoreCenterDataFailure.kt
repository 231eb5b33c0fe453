/*
 * Failure handler for the store center request; forwards the response's msg and code to onFailure
 * using the default type.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreCenterBean

fun StoreCenterViewModel.storeCenterDataFailure(result: ApiResponse<StoreCenterBean>) {
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
