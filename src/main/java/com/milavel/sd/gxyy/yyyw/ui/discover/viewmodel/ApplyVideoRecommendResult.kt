/*
 * Copies the article list carried by a video recommendation response into videoRecommendResp,
 * replacing its previous value.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleItem

internal fun DiscoverViewModel.applyVideoRecommendResult(result: ApiResponse<List<ArticleItem>>) {
    videoRecommendResp.value = result.data
}
