/*
 * Singleton Retrofit client that lazily builds one ApiService. It adds a cookie jar, kept in
 * memory and persisted through shared preferences, to each OkHttp client the base class builds.
 */
package com.milavel.sd.gxyy.yyyw.net

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.milavel.sd.gxyy.yyyw.config.AppContext
import com.milavel.sd.gxyy.yyyw.net.base.BaseRetrofitClient

import okhttp3.OkHttpClient

/**
 * 请求封装类
 */
object VRetrofit : BaseRetrofitClient() {

    val service: ApiService by lazy {
        // The base URL comes from the api.base.url system property and falls back to the fixed
        // default.
        getService(ApiService::class.java, System.getProperty("api.base.url") ?: "http://api.example")
    }

    /**
     * JvmName avoids a JVM signature clash with the getter of the service property.
     */
    @JvmName("requireService") fun getService() = service

    private val cookieJar: PersistentCookieJar by lazy {
        PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(AppContext.instance))
    }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
        builder.cookieJar(cookieJar)
    }
}
