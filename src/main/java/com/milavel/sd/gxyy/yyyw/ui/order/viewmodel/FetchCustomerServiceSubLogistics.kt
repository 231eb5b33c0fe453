/*
 * Suspend wrapper that passes number, company and code unchanged to the Retrofit service's
 * sub-logistics call.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit

suspend fun fetchCustomerServiceSubLogistics(number: String, company: String, code: String) =
    VRetrofit.service.customerServiceSubLogistics(number, company, code)
