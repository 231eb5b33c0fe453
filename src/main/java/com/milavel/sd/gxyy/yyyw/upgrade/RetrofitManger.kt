/*
 * Builds the Retrofit DownloadService used for APK downloads. Each createService call makes a
 * fresh OkHttp client carrying the progress interceptor, and every service built here delivers its
 * callbacks on one shared worker thread.
 */
package com.milavel.sd.gxyy.yyyw.upgrade

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitManger {

    companion object {

        /**
         * A single worker, created on first use, so response callbacks run one at a time off the
         * main thread.
         */
        private val threadPool by lazy { Executors.newFixedThreadPool(1) }

        fun createService(): DownloadService {
            // These timeouts limit connecting and each individual read, not the whole download.
            val okHttpClient = OkHttpClient().newBuilder()
                    .readTimeout(5, TimeUnit.SECONDS)
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .addInterceptor(DownloadProgressInterceptor())
                    .build()
            // A system property can override the base URL; it matters only for relative paths
            // given to downloadLargeAPK.
            val retrofit = Retrofit.Builder()
                    .baseUrl(System.getProperty("upgrade.base.url", "http://jk.app-upgrade.example"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .callbackExecutor(threadPool)
                    .build()

            return retrofit.create(DownloadService::class.java)
        }
    }

}
