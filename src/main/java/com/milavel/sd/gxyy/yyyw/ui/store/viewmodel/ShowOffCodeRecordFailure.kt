/*
 * Passes the message and code of a failed off-code record response to the base view model's
 * onFailure, using the default type.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.CodeCloseRecordItem

fun StoreCenterViewModel.showOffCodeRecordFailure(result: ApiResponse<List<CodeCloseRecordItem>>) {
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
