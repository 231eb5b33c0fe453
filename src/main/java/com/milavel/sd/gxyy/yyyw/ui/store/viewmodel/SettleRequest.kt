/*
 * Builds a multipart form from the settlement fields, posts it to the storeSettled endpoint and
 * returns that response unchanged.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.net.VRetrofit
import com.milavel.sd.gxyy.yyyw.net.bean.ApiResponse

import okhttp3.MultipartBody

/**
 * 网络请求（挂起函数，返回数据）
 */
internal suspend fun settleRequest(
        name: String, shortName: String, phone: String, linkMan: String,
        remarksInfo: String, businessHours: String, address: String,
        jd: String, wd: String, pic: String,
        province: String, city: String, area: String, intro: String,
): ApiResponse<Any> {
    // FORM gives the body a multipart/form-data type. Every field becomes a plain text part, pic
    // included, so pic carries the caller's string rather than file bytes. The part names are the
    // keys the server reads, and intro is sent as brand_intro.
    val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("name", name)
            .addFormDataPart("short_name", shortName)
            .addFormDataPart("phone", phone)
            .addFormDataPart("link_man", linkMan)
            .addFormDataPart("remarks_info", remarksInfo)
            .addFormDataPart("business_hours", businessHours)
            .addFormDataPart("address", address)
            .addFormDataPart("jd", jd)
            .addFormDataPart("wd", wd)
            .addFormDataPart("pic", pic)
            .addFormDataPart("province", province)
            .addFormDataPart("city", city)
            .addFormDataPart("area", area)
            .addFormDataPart("brand_intro", intro)
            .build()
    return VRetrofit.service.storeSettled(body)
}
