/*
 * Measures and empties the cache, files and external cache directories through FileUtil; a null
 * external directory counts as 0 bytes and is skipped when clearing.
 */
package com.milavel.sd.gxyy.yyyw.utils

import android.content.Context
import java.io.File

/**
 * 应用缓存：内部 files、cache 目录与外部缓存目录。
 */
object DataCleanManager {

    /** 缓存总大小，如 "12.50KB"；为空时 "0KB" */
    @JvmStatic
    fun getTotalCacheSize(context: Context): String {
        var size = FileUtil.getDirSize(context.cacheDir)
        size += FileUtil.getDirSize(context.filesDir)
        size += FileUtil.getDirSize(MethodsCompat.getExternalCacheDir(context))
        // Spelled out so zero reads 0KB, not formatFileSize's 0B; 12800 bytes gives 12.50KB.
        return if (size > 0) FileUtil.formatFileSize(size) else "0KB"
    }

    /** 清空各缓存目录里的内容（目录本身保留） */
    @JvmStatic
    fun clearAllCache(context: Context) {
        deleteDirContent(context.cacheDir)
        deleteDirContent(context.filesDir)
        deleteDirContent(MethodsCompat.getExternalCacheDir(context))
    }

    private fun deleteDirContent(dir: File?) {
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}
