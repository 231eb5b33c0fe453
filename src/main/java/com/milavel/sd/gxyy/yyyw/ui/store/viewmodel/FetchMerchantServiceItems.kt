/*
 * Requests the merchant's service label items from the network service and returns the response
 * without any success or failure handling.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem

suspend fun StoreCenterViewModel.fetchMerchantServiceItems(): ApiResponse<List<LabelItem>> =
    VRetrofit.service.getMerchantServiceItems()
