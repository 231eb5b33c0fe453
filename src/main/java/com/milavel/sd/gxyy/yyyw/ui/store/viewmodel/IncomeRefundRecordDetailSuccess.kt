/*
 * Publishes the data of a successful business detail response by assigning it to
 * incomeRefundRecordDetail.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BusinessDetail

fun StoreCenterViewModel.incomeRefundRecordDetailSuccess(it: ApiResponse<BusinessDetail>) {
    incomeRefundRecordDetail.value = it.data
}
