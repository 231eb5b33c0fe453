/*
 * Submits an order evaluation as a multipart form on the IO dispatcher, then routes the response
 * through execute to orderEvaluateResp or to onFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

suspend fun OrderViewModel.orderEvaluateRequest(
    orderSn: String,
    oid: String,
    content: String,
    pic: String,
    isAnonymous: String,
    star1: String,
    star2: String,
    star3: String
) {
    val response = withContext(Dispatchers.IO) {
        // Each argument becomes one plain text form field, such as isAnonymous sent as
        // is_anonymous, and pic goes as a string value rather than a file part.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("order_sn", orderSn).addFormDataPart("oid", oid)
            .addFormDataPart("content", content).addFormDataPart("pic", pic)
            .addFormDataPart("is_anonymous", isAnonymous).addFormDataPart("star1", star1)
            .addFormDataPart("star2", star2).addFormDataPart("star3", star3)
            .build()
        VRetrofit.service.orderEvaluate(body)
    }
    execute(response, {
        orderEvaluateResp.value = response.data
    }, {
        onFailure(response.msg, response.code, BaseViewModel.TYPE_DEFAULT)
    })
}
