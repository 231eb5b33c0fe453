/*
 * Loads an article's detail: the request runs on Dispatchers.IO, then the response goes to execute
 * with a success and a failure callback.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DiscoverViewModel.loadArticleDetail(id: String) {
    val articleDetail = withContext(Dispatchers.IO) {
        fetchArticleDetail(id)
    }
    articleDetail.execute({ articleDetailSuccess(articleDetail) }, { articleDetailFailure(articleDetail) })
}
