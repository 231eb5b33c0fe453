/*
 * Fetches one goods comment detail by id and publishes its data to goodCommentDetail, or reports
 * the failure through onFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GoodViewModel.loadCommentDetail(id: String) {
    // Only the request runs on the IO dispatcher; the result handling below runs back in the
    // caller's context.
    val result = withContext(Dispatchers.IO) {
        VRetrofit.service.getGoodsCommentDetail(id)
    }
    result.execute(success = {
        goodCommentDetail.value = result.data
    }, failure = {
        onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
    })
}
