/*
 * Forwards a failed article-list response's message and code to the view model's onFailure
 * handler, tagged with the default type.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleItem

internal suspend fun DiscoverViewModel.failArticleList(
    articleList: ApiResponse<List<ArticleItem>>
) {
    onFailure(articleList.msg, articleList.code, BaseViewModel.TYPE_DEFAULT)
}
