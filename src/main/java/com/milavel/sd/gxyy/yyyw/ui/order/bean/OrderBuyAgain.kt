package com.milavel.sd.gxyy.yyyw.ui.order.bean

/**
 * 再次购买 bean
 */
data class OrderBuyAgain(var did: String?, var smid: String?)
