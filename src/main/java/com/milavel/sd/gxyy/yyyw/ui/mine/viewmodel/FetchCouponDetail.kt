/*
 * Requests one coupon's detail from the service by type and id.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit

suspend fun fetchCouponDetail(type: String, id: String) = VRetrofit.service.couponDetail(type, id)
