package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponsAvailableItem

/**
 * 获取可用优惠券：商品券或按 mId 查询的可用券
 */
suspend fun fetchCouponsAvailable(isGood: Boolean, mId: String): ApiResponse<List<CouponsAvailableItem>> =
    if (isGood) VRetrofit.service.getGoodsCoupon(mId) else VRetrofit.service.getCouponsAvailable(mId)
