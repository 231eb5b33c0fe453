/*
 * Sends the four strings to the service's addOfflineCash call, unchanged and in constructor order,
 * and returns its response.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

class AddOfflineCashRequest(
    private val money: String,
    private val phone: String,
    private val type: String,
    private val ids: String
) {
    /**
     * Suspends; AddOfflineCash is what moves this call onto the IO dispatcher.
     */
    suspend operator fun invoke(): ApiResponse<Any> {
        return VRetrofit.service.addOfflineCash(money, phone, type, ids)
    }
}
