/*
 * Replaces each response's body with a DownloadResponseBody wrapping the original, so reading it
 * posts progress events; status and headers are kept.
 */
package com.milavel.sd.gxyy.yyyw.upgrade

import okhttp3.Interceptor
import okhttp3.Response

class DownloadProgressInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        return originalResponse.newBuilder()
                .body(DownloadResponseBody(originalResponse.body))
                .build()
    }

}
