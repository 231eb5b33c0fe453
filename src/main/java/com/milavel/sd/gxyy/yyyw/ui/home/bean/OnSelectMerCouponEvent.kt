/*
 * Carries a selected CouponItem with an Int type as an immutable event.
 */
package com.milavel.sd.gxyy.yyyw.ui.home.bean

import com.milavel.sd.gxyy.yyyw.ui.mine.bean.CouponItem

class OnSelectMerCouponEvent(val item: CouponItem, val type: Int)
