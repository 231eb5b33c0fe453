/*
 * Loads a page of articles on Dispatchers.IO, then hands the response to execute with
 * showArticleList and failArticleList as its two callbacks.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DiscoverViewModel.loadArticleList(tid: String, name: String) {
    val articleList = withContext(Dispatchers.IO) {
        fetchArticleList(tid, name)
    }
    // This runs after withContext returns, back in the calling coroutine's context.
    articleList.execute({ showArticleList(articleList) }, { failArticleList(articleList) })
}
