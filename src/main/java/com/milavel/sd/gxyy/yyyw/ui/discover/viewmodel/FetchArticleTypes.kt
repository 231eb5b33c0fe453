/*
 * Fetches the list of article types from VRetrofit.service and returns the response for the caller
 * to check.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleType

internal suspend fun fetchArticleTypes(): ApiResponse<List<ArticleType>> {
    return VRetrofit.service.findArticleType()
}
