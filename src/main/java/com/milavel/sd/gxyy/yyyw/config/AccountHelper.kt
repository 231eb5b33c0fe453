/*
 * Keeps the signed-in user, the token and the last location both in memory and in a private
 * SharedPreferences file, with the user and location stored as Gson JSON. Each getter reads the
 * file only while its memory copy is empty, then keeps the result. Each setter writes memory first
 * and then saves with apply. login and logout change the user and token together, and isLogin
 * decides from both.
 */
package com.milavel.sd.gxyy.yyyw.config

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import com.google.gson.Gson
import com.milavel.sd.gxyy.yyyw.ui.account.bean.User
import com.milavel.sd.gxyy.yyyw.ui.map.bean.LocationBean

/**
 * 账号信息：用户、token 与定位缓存，保存在 SharedPreferences（Gson JSON），重启后仍在
 */
object AccountHelper {

    private const val SP_NAME = "account_helper"
    private const val KEY_USER = "user"
    private const val KEY_TOKEN = "token"
    private const val KEY_LOCATION = "location"

    private val gson = Gson()

    /**
     * This is looked up on every access, so AppContext.instance must already be set in
     * AppContext.onCreate before any member here is used.
     */
    private val sp: SharedPreferences
        get() = AppContext.instance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    private var mUser: User? = null
    private var mToken: String? = null
    private var mLocation: LocationBean? = null
    /**
     * A separate flag is needed because a stored null location is a valid result; without it, the
     * file would be read on every call while no location is cached.
     */
    private var locationLoaded = false

    var user: User
        get() = mUser ?: (sp.getString(KEY_USER, null)?.let { gson.fromJson(it, User::class.java) } ?: User()).also { mUser = it }
        set(value) {
            mUser = value
            sp.edit().putString(KEY_USER, gson.toJson(value)).apply()
        }

    @JvmName("requireUser")
    fun getUser(): User = user

    var token: String
        get() = mToken ?: (sp.getString(KEY_TOKEN, "") ?: "").also { mToken = it }
        set(value) {
            mToken = value
            sp.edit().putString(KEY_TOKEN, value).apply()
        }

    @JvmName("putToken")
    fun setToken(token: String) {
        this.token = token
    }

    val phone: String
        get() = user.phone ?: ""

    @JvmName("requirePhone")
    fun getPhone(): String = phone

    val cacheLocation: LocationBean?
        get() {
            if (!locationLoaded) {
                mLocation = sp.getString(KEY_LOCATION, null)?.let { gson.fromJson(it, LocationBean::class.java) }
                locationLoaded = true
            }
            return mLocation
        }

    @JvmName("requireCacheLocation")
    fun getCacheLocation(): LocationBean? = cacheLocation

    fun updateLocationCache(location: LocationBean?) {
        mLocation = location
        locationLoaded = true
        sp.edit().putString(KEY_LOCATION, location?.let { gson.toJson(it) }).apply()
    }

    /**
     * 有 token 且有手机号才算登录（只带 token 的临时用户，如找回密码验证后，不算）
     */
    fun isLogin(): Boolean = token.isNotEmpty() && phone.isNotEmpty()

    /**
     * 保存用户；用户信息接口不带 token 时沿用已有 token，没有 token 则登录失败
     */
    fun login(user: User?): Boolean {
        if (user == null) return false
        // For example, a user from the profile call with a null token takes the cached token; if
        // that is also empty, false is returned and nothing is saved.
        if (user.token.isNullOrEmpty()) user.token = token
        val t = user.token
        if (t.isNullOrEmpty()) return false
        this.user = user
        token = t
        return true
    }

    /**
     * 清除用户与 token（定位缓存保留），然后回调
     */
    fun logout(view: View, callback: (() -> Unit)?) {
        // Memory is set to empty values instead of null, so the getters return them without
        // reading the file again.
        mUser = User()
        mToken = ""
        sp.edit().remove(KEY_USER).remove(KEY_TOKEN).apply()
        callback?.invoke()
    }
}
