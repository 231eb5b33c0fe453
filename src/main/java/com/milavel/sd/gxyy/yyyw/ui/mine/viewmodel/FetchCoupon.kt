package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

/**
 * 获取优惠券
 */
suspend fun fetchCoupon(ids: String): ApiResponse<Any> = VRetrofit.service.getCoupon(ids)
