package com.milavel.sd.gxyy.yyyw.utils

import android.util.Base64
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.DecimalFormat

object FileUtil {

    /**
     * Makes the directory if needed and the empty file in it if absent; the file is returned even
     * when it could not be created, so the caller's stream open reports the failure.
     */
    @JvmStatic
    fun createFile(dir: String, name: String): File {
        val folder = File(dir)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        val file = File(folder, name)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return file
    }

    /** 文件内容的 Base64（不换行） */
    @JvmStatic
    fun fileToBase64(file: File): String {
        FileInputStream(file).use { input ->
            return Base64.encodeToString(input.readBytes(), Base64.NO_WRAP)
        }
    }

    /** 目录（含子目录）或文件的字节数；null 或不存在为 0 */
    @JvmStatic
    fun getDirSize(dir: File?): Long {
        if (dir == null || !dir.exists()) return 0
        if (!dir.isDirectory) return dir.length()
        var size = 0L
        dir.listFiles()?.forEach { size += getDirSize(it) }
        return size
    }

    /** 字节数 -> B / KB / MB / GB */
    @JvmStatic
    fun formatFileSize(fileSize: Long): String {
        val df = DecimalFormat("#.00")
        return when {
            fileSize < 1024 -> "${fileSize}B"
            fileSize < 1024 * 1024 -> df.format(fileSize / 1024.0) + "KB"
            fileSize < 1024L * 1024 * 1024 -> df.format(fileSize / (1024.0 * 1024)) + "MB"
            else -> df.format(fileSize / (1024.0 * 1024 * 1024)) + "GB"
        }
    }
}
