package com.milavel.sd.gxyy.yyyw.ui.mall.bean

/**
 *  description : 确认订单返回
 */
class OrderConfirmCommitResp(
    var add_time: String? = null,           //时间
    var money: String? = null,              //实付金额
    var order_sn: String? = null,               //订单号
    var user_money: String? = null              //用户账户余额
)
