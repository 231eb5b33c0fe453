/*
 * Publishes the data of a service-items response to merchantServiceItems so its observers receive
 * it.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse
import com.milavel.sd.gxyy.yyyw.ui.order.bean.LabelItem

fun StoreCenterViewModel.showMerchantServiceItems(result: ApiResponse<MutableList<LabelItem>>) {
    merchantServiceItems.value = result.data
}
