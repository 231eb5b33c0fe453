/*
 * Writes info-level Logcat messages under the fixed HttpLog tag.
 */
package com.milavel.sd.gxyy.yyyw.net.base

import android.util.Log

object HttpLog {

    private const val TAG = "HttpLog"

    @JvmStatic
    fun i(message: String) {
        Log.i(TAG, message)
    }
}
