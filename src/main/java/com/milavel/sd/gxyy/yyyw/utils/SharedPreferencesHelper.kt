package com.milavel.sd.gxyy.yyyw.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Key-value store in one app-wide preferences file. The type of the default decides how the value
 * is read, so a key must always be read with a default of the type it was stored with.
 */
object SharedPreferencesHelper {

    private const val FILE_NAME = "share_data"

    private fun prefs(context: Context?): SharedPreferences {
        val ctx = context ?: com.milavel.sd.gxyy.yyyw.basic.BaseApplication.mInstance
        return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun set(context: Context?, key: String, value: Any?) {
        val editor = prefs(context).edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> get(context: Context?, key: String, defaultValue: T): T {
        val sp = prefs(context)
        return when (defaultValue) {
            is String -> sp.getString(key, defaultValue) as T
            is Int -> sp.getInt(key, defaultValue) as T
            is Boolean -> sp.getBoolean(key, defaultValue) as T
            is Long -> sp.getLong(key, defaultValue) as T
            is Float -> sp.getFloat(key, defaultValue) as T
            else -> (sp.all[key] ?: defaultValue) as T
        }
    }
}
