package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponItem

/**
 * Reads mPage when applying, so it must still equal the fetched page.
 */
fun CouponViewModel.applyCouponList(result: ApiResponse<List<CouponItem>>) {
    // The first page feeds the refresh data, later pages the load-more data
    if (mPage == 1) refreshData.value = result.data
    else loadMoreData.value = result.data
}
