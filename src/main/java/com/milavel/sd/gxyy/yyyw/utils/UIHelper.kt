/*
 * Two app-wide UI actions: opening a URL in an external browser, and clearing the app cache on a
 * worker thread with an optional result toast posted back to the main thread.
 */
package com.milavel.sd.gxyy.yyyw.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.milavel.sd.gxyy.yyyw.basic.BaseApplication

object UIHelper {

    /** 用手机浏览器打开链接 */
    @JvmStatic
    fun openExternalBrowser(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // A context that is not an Activity has no task to start into, so startActivity needs
        // NEW_TASK there.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            SimpleToast.show("无法打开浏览器")
        }
    }

    /** 后台清除应用缓存；showToast 时在主线程提示结果 */
    @JvmStatic
    fun clearAppCache(showToast: Boolean) {
        val context = BaseApplication.mInstance
        // Bound to the main looper so the toast raised from the worker thread runs on the UI
        // thread.
        val handler = Handler(Looper.getMainLooper())
        AppOperator.runOnThread(Runnable {
            val ok = try {
                DataCleanManager.clearAllCache(context)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            if (showToast) {
                handler.post { SimpleToast.show(if (ok) "缓存清除成功" else "缓存清除失败") }
            }
        })
    }
}
