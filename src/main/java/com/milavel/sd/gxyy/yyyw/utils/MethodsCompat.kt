/*
 * Gives the app's external-storage cache directory straight from the passed context.
 */
package com.milavel.sd.gxyy.yyyw.utils

import android.content.Context
import java.io.File

object MethodsCompat {

    /** 外部存储上的应用缓存目录；不可用时为 null */
    @JvmStatic
    fun getExternalCacheDir(context: Context): File? = context.externalCacheDir
}
