/*
 * Reports a failed article-type response by passing its msg and code, with
 * BaseViewModel.TYPE_DEFAULT, to the view model's onFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleType

internal suspend fun DiscoverViewModel.failArticleTypes(
    articleTypes: ApiResponse<List<ArticleType>>
) {
    onFailure(articleTypes.msg, articleTypes.code, BaseViewModel.TYPE_DEFAULT)
}
