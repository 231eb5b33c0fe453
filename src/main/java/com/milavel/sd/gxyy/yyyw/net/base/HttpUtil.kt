/*
 * Appends query parameters to a URL as a readable string for logs; keys go in as they are and
 * values are URL-encoded in UTF-8.
 */
package com.milavel.sd.gxyy.yyyw.net.base

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object HttpUtil {

    /**
     * 把参数拼到 url 后面（用于日志）
     */
    @JvmStatic
    fun createUrlFromParams(url: String, params: Map<String, String>): String {
        return try {
            val sb = StringBuilder()
            sb.append(url)
            if (url.indexOf('&') > 0 || url.indexOf('?') > 0) sb.append("&") else sb.append("?")
            for ((key, value) in params) {
                sb.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&")
            }
            // Drops the trailing &; with no params it drops the separator just added, so url comes
            // back unchanged.
            sb.deleteCharAt(sb.length - 1)
            sb.toString()
        } catch (e: UnsupportedEncodingException) {
            url
        }
    }
}
