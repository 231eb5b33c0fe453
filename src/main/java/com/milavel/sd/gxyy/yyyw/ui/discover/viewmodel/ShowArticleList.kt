/*
 * Publishes a fetched article page to the holder that matches the current mPage.
 */
package com.milavel.sd.gxyy.yyyw.ui.discover.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.discover.bean.ArticleItem

internal suspend fun DiscoverViewModel.showArticleList(
    articleList: ApiResponse<List<ArticleItem>>
) {
    // Page 1 is a refresh and goes to refreshData; any other page, e.g. 3, goes to loadMoreDate.
    if (mPage == 1) {
        // 刷新
        refreshData.value = articleList.data
    } else {
        // 加载更多
        loadMoreDate.value = articleList.data
    }
}
