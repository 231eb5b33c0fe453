/*
 * Passes the message and code of a failed service-items response to the base view model's
 * onFailure, using the default type.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem

fun StoreCenterViewModel.showMerchantServiceItemsFailure(result: ApiResponse<MutableList<LabelItem>>) {
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
