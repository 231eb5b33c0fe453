/*
 * Forwards phone and smsType unchanged to the service's sendSMS call and returns its ApiResponse.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

suspend fun StoreBindAccountViewModel.smsResult(phone: String, smsType: Int): ApiResponse<Any> {
    return VRetrofit.service.sendSMS(phone, smsType)
}
