/*
 * Result handlers for the article detail request: success stores data, even null, in
 * articleDetail; failure passes msg and code to onFailure.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleDetail

internal fun DiscoverViewModel.articleDetailSuccess(result: ApiResponse<ArticleDetail>) {
    articleDetail.value = result.data
}

internal fun DiscoverViewModel.articleDetailFailure(result: ApiResponse<ArticleDetail>) {
    onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
}
