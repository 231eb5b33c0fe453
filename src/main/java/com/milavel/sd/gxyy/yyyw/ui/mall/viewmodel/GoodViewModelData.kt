package com.milavel.sd.gxyy.yyyw.ui.mall.viewmodel

import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 加载商品数据
 */
suspend fun GoodViewModel.loadGoodData(name: String, saleSort: String, priceSort: String) {
    val page = mPage
    val result = withContext(Dispatchers.IO) {
        // mPage is read once before the request and that page is used after the response returns.
        VRetrofit.service.getGoodsIndex(name, saleSort, priceSort, page)
    }
    result.execute(success = {
        if (page == 1) {
            // A page of 1 publishes to refreshData. Any other page publishes to loadMoreDate.
            refreshData.value = result.data
        } else {
            loadMoreDate.value = result.data
        }
    }, failure = {
        onFailure(result.msg, result.code, BaseViewModel.TYPE_DEFAULT)
    })
}
