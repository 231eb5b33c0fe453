/*
 * Reads a text file from the app's assets and returns its lines joined with no separator, so line
 * breaks are dropped; read errors are printed and swallowed.
 */
package com.milavel.sd.gxyy.yyyw.utils

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class GetJsonDataUtil {

    companion object {

        /**
         * A null fileName throws at the non-null assertion instead of returning, while an
         * IOException returns whatever was read so far, possibly an empty string.
         */
        fun getJson(context: Context, fileName: String?): String {
            //将json数据变成字符串
            val stringBuilder = StringBuilder()
            try {
                //获取assets资源管理器
                val assetManager = context.assets
                        //通过管理器打开文件并读取
                val bf = BufferedReader(InputStreamReader(
                        assetManager.open(fileName!!)))
                // use closes the reader even when readLine throws.
                bf.use {
                    var line: String?
                    while (true) {
                        line = bf.readLine()
                        if (line != null) {
                            stringBuilder.append(line)
                        } else {
                            break
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return stringBuilder.toString()
        }
    }
}
