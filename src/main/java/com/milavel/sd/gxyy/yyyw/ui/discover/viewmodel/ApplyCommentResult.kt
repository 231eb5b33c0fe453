/*
 * Stores a comment response's data on the view model, choosing the holder by commentPage.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleComment

internal fun DiscoverViewModel.applyCommentResult(result: ApiResponse<ArticleComment>) {
    // commentPage 1 sets commentRefreshData; any other value, such as 2, sets commentLoadMoreData.
    when (commentPage) {
        1 -> commentRefreshData.value = result.data
        else -> commentLoadMoreData.value = result.data
    }
}
