package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit

// 门店提现申请
suspend fun fetchStoreWithdraw(
    pwd: String, money: String, type: String, ub_id: String
) = VRetrofit.service.storeWithdraw(pwd, money, type, ub_id)
