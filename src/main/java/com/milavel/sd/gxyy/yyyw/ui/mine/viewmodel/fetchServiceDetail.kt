/*
 * Calls the service-detail endpoint of VRetrofit's service with the given id.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit

internal suspend fun fetchServiceDetail(id: String) = VRetrofit.service.serviceDetail(id)
