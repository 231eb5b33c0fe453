/*
 * An Application subclass that publishes itself as a static instance in onCreate and sets the
 * default pull-to-refresh header and footer for SmartRefreshLayout. Other code reaches the app
 * through instance, which is lateinit and throws if read before onCreate.
 */
package com.milavel.sd.gxyy.yyyw.config

import android.os.Build
import com.milavel.sd.gxyy.yyyw.basic.BaseApplication
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.io.File

/**
 * 应用 Application
 */
class AppContext : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // Set first so that everything after it, including lazy values such as
        // DEFAULT_SAVE_FILE_PATH, can use instance.
        instance = this
        // every list's pull-to-refresh and load-more, which finishRefresh/finishLoadMore return to idle
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
    }

    /**
     * 当前系统版本是否不低于 VersionCode
     */
    fun isMethodsCompat(VersionCode: Int): Boolean {
        // For example, on SDK 30, isMethodsCompat(29) is true and isMethodsCompat(31) is false.
        return Build.VERSION.SDK_INT >= VersionCode
    }

    companion object {
        lateinit var instance: AppContext

        @JvmName("requireInstance")
        fun getInstance(): AppContext = instance

        /**
         * 默认文件保存目录（应用外部私有目录下的 download/，不可用时用内部 files/download/）
         */
        val DEFAULT_SAVE_FILE_PATH: String by lazy {
            (instance.getExternalFilesDir(null) ?: instance.filesDir).absolutePath +
                    File.separator + "download" + File.separator
        }
    }
}
