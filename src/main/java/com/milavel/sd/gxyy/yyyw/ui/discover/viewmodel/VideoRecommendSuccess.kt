/*
 * Top-level entry that hands the video recommendation reply to the view model unchanged.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleItem

fun videoRecommendSuccess(model: DiscoverViewModel, result: ApiResponse<List<ArticleItem>>) =
    model.applyVideoRecommendResult(result)
