/*
 * Reports a failed settlement response through onFailure, passing its message, its code and the
 * default type.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

internal fun StoreCenterViewModel.settleFailure(result: ApiResponse<Any>) {
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
