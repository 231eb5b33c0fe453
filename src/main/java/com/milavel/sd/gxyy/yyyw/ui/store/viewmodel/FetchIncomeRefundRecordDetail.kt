/*
 * Suspends on the network service call for one income or refund record's detail, keyed by order
 * number, returning the raw response.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BusinessDetail

suspend fun StoreCenterViewModel.fetchIncomeRefundRecordDetail(ordersn: String): ApiResponse<BusinessDetail> =
    VRetrofit.service.getIncomeRefundRecordDetail(ordersn)
