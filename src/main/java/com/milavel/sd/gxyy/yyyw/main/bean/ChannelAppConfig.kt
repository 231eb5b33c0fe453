package com.milavel.sd.gxyy.yyyw.main.bean

/**
 * 判断商城是否可见的所需字段
 */
data class ChannelAppConfig(
    var audit:Int? = 0,
    var isShowShop:Int? = 0
)
