/*
 * Requests one article's detail by id from VRetrofit.service and returns the response as is, for
 * the caller to check.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleDetail

internal suspend fun fetchArticleDetail(id: String): ApiResponse<ArticleDetail> {
    return VRetrofit.service.findArticleDetail(id)
}
