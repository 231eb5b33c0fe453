/*
 * Declares one streamed GET whose URL is passed per call; @Streaming keeps Retrofit from buffering
 * the whole APK in memory.
 */
package com.milavel.sd.gxyy.yyyw.upgrade

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadService {

    @GET
    @Streaming
    fun downloadLargeAPK(@Url path: String): Call<ResponseBody>
}
