package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit

// 提现订单详情
suspend fun fetchStoreWithdrawDetail(
    orderSn: String
) = VRetrofit.service.storeWithdrawDetail(orderSn)
