/*
 * Fetches article types on Dispatchers.IO, then passes the response to execute with
 * showArticleTypes and failArticleTypes as callbacks.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DiscoverViewModel.loadArticleTypes() {
    val articleTypes = withContext(Dispatchers.IO) {
        fetchArticleTypes()
    }
    articleTypes.execute({ showArticleTypes(articleTypes) }, { failArticleTypes(articleTypes) })
}
