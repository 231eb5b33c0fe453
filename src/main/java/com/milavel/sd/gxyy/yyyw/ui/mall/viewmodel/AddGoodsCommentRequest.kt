/*
 * Submits a product comment through VRetrofit on the IO dispatcher, then, back on the calling
 * context, routes the response through execute.
 */
package com.milavel.sd.gxyy.yyyw.ui.mall.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Description : 添加评论
 */
suspend fun GoodViewModel.addGoodsCommentRequest(pid:String,commentId:String,content:String,isAnonymity:String) {
    //通过协程将网络请求切换到子线程执行
    val response = withContext(Dispatchers.IO) {
        VRetrofit.service.addGoodsComment(pid,commentId,content,isAnonymity)
    }
    // The success branch publishes response.data to addGoodsCommentResp; the failure branch passes
    // msg and code to onFailure.
    execute(response, {
        addGoodsCommentResp.value = response.data
    }, {
        onFailure(response.msg,response.code, BaseViewModel.TYPE_DEFAULT)
    })
}
