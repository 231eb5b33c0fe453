/*
 * Requests comments for an id and sort order through VRetrofit.service as a suspending call.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleComment

/**
 * The page comes from commentPage at call time, so set it before calling.
 */
internal suspend fun DiscoverViewModel.fetchCommentList(
    id: String,
    sort: String
): ApiResponse<ArticleComment> = VRetrofit.service.getCommentList(id, sort, commentPage)
