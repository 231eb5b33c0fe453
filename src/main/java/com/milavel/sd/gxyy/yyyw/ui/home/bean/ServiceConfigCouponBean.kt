/*
 * Groups platform-level and service-level coupon lists, each nullable and empty by default.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.bean

import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponItem

data class ServiceConfigCouponBean(
        var platform_coupon: List<CouponItem>? = emptyList(),
        var service_coupon: List<CouponItem>? = emptyList()
)
