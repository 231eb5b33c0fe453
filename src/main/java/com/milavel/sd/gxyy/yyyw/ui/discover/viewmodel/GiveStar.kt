/*
 * Stars cid by fetching on the IO dispatcher, then handing the response to execute with the apply
 * and failure-report steps.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DiscoverViewModel.giveStar(cid: String) {
    val result = withContext(Dispatchers.IO) { fetchGiveStar(cid) }
    // withContext resumes on the caller's context, so these steps do not run on IO.
    result.execute(
        { applyGiveStarResult(result) },
        { reportGiveStarFailure(result) }
    )
}
