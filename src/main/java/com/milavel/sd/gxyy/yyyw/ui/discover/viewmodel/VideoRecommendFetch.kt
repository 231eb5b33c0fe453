/*
 * Runs the video-recommend service call for an id on the IO dispatcher and returns its response.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun videoRecommendFetch(id: String) =
    withContext(Dispatchers.IO) {
        VRetrofit.service.videoRecommend(id)
    }
