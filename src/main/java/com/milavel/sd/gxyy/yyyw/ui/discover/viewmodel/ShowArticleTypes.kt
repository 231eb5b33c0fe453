/*
 * Puts the response's data into the view model's articleTypes; "this." is needed because the
 * parameter shadows that property.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleType

internal suspend fun DiscoverViewModel.showArticleTypes(
    articleTypes: ApiResponse<List<ArticleType>>
) {
    this.articleTypes.value = articleTypes.data
}
