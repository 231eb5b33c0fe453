/*
 * Sends a star request for cid through VRetrofit.service and returns its response unchanged.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

internal suspend fun DiscoverViewModel.fetchGiveStar(cid: String): ApiResponse<Any> =
    VRetrofit.service.giveStar(cid)
