/*
 * Calls the service's cancelSettledReq with no arguments and returns its response unchanged.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

class CancelSettledReqRequest {
    suspend operator fun invoke(): ApiResponse<Any> {
        return VRetrofit.service.cancelSettledReq()
    }
}
