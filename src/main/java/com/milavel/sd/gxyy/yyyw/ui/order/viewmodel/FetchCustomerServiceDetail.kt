/*
 * Suspend wrapper that requests the after-sale detail for a number from the shared Retrofit
 * service.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit

suspend fun fetchCustomerServiceDetail(number: String) = VRetrofit.service.customerServiceDetail(number)
