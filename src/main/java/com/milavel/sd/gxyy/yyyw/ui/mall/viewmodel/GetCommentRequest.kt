/*
 * Fetches the comment page numbered by the view model's comPage, which is only read here and must
 * be set before the call, and publishes it to a refresh or load-more field.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//区分刷新和加载更多请求
suspend fun GoodViewModel.getCommentRequest(id:String) {
    val response = withContext(Dispatchers.IO) {
        VRetrofit.service.getGoodsComment(id, comPage)
    }
    execute(response, {
        // Only page 1 fills commentRefreshResp; any other page, such as 3, fills
        // commentLoadMoreResp.
        if (comPage == 1) commentRefreshResp.value = response.data
        else commentLoadMoreResp.value = response.data
    }, {
        onFailure(response.msg,response.code, BaseViewModel.TYPE_DEFAULT)
    })
}
