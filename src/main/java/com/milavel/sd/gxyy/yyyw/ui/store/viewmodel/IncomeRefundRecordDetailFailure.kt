/*
 * Reports a failed business detail response by passing its msg and code to onFailure with the
 * default type.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BusinessDetail

fun StoreCenterViewModel.incomeRefundRecordDetailFailure(it: ApiResponse<BusinessDetail>) {
    onFailure(it.msg, it.code, BaseViewModel.TYPE_DEFAULT)
}
