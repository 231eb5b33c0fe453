/*
 * Fetches comments on the IO dispatcher, then passes the response to execute with the store and
 * report steps.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Set commentPage first, because it picks both the requested page and the holder that receives the
 * data.
 */
suspend fun DiscoverViewModel.loadComments(id: String, sort: String) {
    val result = withContext(Dispatchers.IO) { fetchCommentList(id, sort) }
    result.execute(
        { applyCommentResult(result) },
        { reportCommentFailure(result) }
    )
}
