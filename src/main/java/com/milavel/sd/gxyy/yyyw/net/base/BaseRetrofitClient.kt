/*
 * Base for Retrofit clients. It builds an OkHttp client with logging turned off, the default
 * dynamic-parameter interceptor and a 240-second connect timeout. It then lets the subclass adjust
 * the builder through handleBuilder and creates a service with the custom Gson converter.
 */
package com.milavel.sd.gxyy.yyyw.net.base

import com.milavel.sd.gxyy.yyyw.net.DefaultDynamicInterceptor
import com.milavel.sd.gxyy.yyyw.net.MyGsonConverterFactory

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

abstract class BaseRetrofitClient {

    companion object {
        const val TIME_OUT = 240
    }

    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)

    /**
     * Because this is a getter, each getService call builds a fresh OkHttpClient.
     */
    private val client: OkHttpClient
        get() {
            val builder = OkHttpClient.Builder()

            val logInterceptor = HttpLoggingInterceptor()
            logInterceptor.level = HttpLoggingInterceptor.Level.NONE
            builder.addInterceptor(logInterceptor)
                .addInterceptor(DefaultDynamicInterceptor())
                .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)

            // This runs after the default interceptors are added, so interceptors added by a
            // subclass come after them.
            handleBuilder(builder)
            val client = builder.build()

            return client
        }

    fun <T> getService(clazz: Class<T>, url: String): T {
        return Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(MyGsonConverterFactory.create())
            .client(client)
            .build()
            .create(clazz)
    }
}
