/*
 * Fetches one page of articles from VRetrofit.service for a tid and name, returning the response
 * as is.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleItem

internal suspend fun DiscoverViewModel.fetchArticleList(
    tid: String,
    name: String
): ApiResponse<List<ArticleItem>> {
    // The page sent is the view model's current mPage, so it must be set before this call.
    return VRetrofit.service.findIndex(tid, name, mPage)
}
