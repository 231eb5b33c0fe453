/*
 * Submits fourteen store settlement fields on the IO dispatcher, then lets execute call the
 * success or failure handler with the response.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.config.execute

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 协程处理请求，根据请求结果，发射不同的响应
 */
internal suspend fun StoreCenterViewModel.settle(
        name: String, shortName: String, phone: String, linkMan: String,
        remarksInfo: String, businessHours: String, address: String,
        jd: String, wd: String, pic: String,
        province: String, city: String, area: String, intro: String
) {
    // The arguments go to settleRequest in the same order; every one is a String, so a swapped
    // pair would still compile.
    val result = withContext(Dispatchers.IO) {
        settleRequest(
                name, shortName, phone, linkMan,
                remarksInfo, businessHours, address,
                jd, wd, pic, province, city, area, intro,
        )
    }
    result.execute(
            { settleSuccess(result) }, { settleFailure(result) }
    )
}
