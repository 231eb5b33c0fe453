/*
 * Fetches recommendations for an id, then execute routes that response to the success or failure
 * handler.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute

suspend fun videoRecommendJob(model: DiscoverViewModel, id: String) {
    val result = videoRecommendFetch(id)
    execute(
        result,
        { videoRecommendSuccess(model, result) },
        { videoRecommendFailure(model, result) },
    )
}
