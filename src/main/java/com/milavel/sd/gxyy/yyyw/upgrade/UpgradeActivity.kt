/*
 * Downloads an APK from a URL passed in the intent, shows progress, and opens the package
 * installer when the stream ends. startDownload enqueues the Retrofit call, and its callback
 * copies the body into the save file on RetrofitManger's worker thread. Each read posts a
 * DownloadProgressEvent, which onDownloadProgressUpdate handles on the main thread; the final
 * event triggers installApk. A package-added receiver deletes the APK once this app's own package
 * is installed.
 */
package com.milavel.sd.gxyy.yyyw.upgrade

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.FileProvider
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseActivity
import com.milavel.sd.gxyy.yyyw.config.AppContext
import com.milavel.sd.gxyy.yyyw.utils.FileUtil
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import java.io.File
import java.io.IOException
import okhttp3.ResponseBody
import okio.BufferedSink
import okio.BufferedSource
import okio.buffer
import okio.sink
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpgradeActivity : BaseActivity() {

    private var downloadFile: File? = null
    var downCall: Call<ResponseBody>? = null
    private var service: DownloadService? = null
    private val savePath = AppContext.DEFAULT_SAVE_FILE_PATH
    var downloadPath: String = ""

    override fun initBundle(bundle: Bundle?): Boolean {
        // The key must match the extra written by show().
        this.downloadPath = intent.getStringExtra("downloadPath") ?: ""
        if (this.downloadPath.isEmpty()) return false
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        // Creates the save directory and any missing parents before the APK file is placed there.
        val saveFile = File(savePath)
        if (!saveFile.exists()) {
            saveFile.mkdirs()
        }
        downloadFile = FileUtil.createFile(savePath, "app-upgrade.apk")
        // startDownload dereferences service with !!, so this must run before initData starts the
        // download.
        service = RetrofitManger.createService()
    }

    override fun initData() {
        super.initData()
        startDownload()
    }

    override fun onStart() {
        super.onStart()
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED)
        intentFilter.addDataScheme("package")
        registerReceiver(mBroadcastReceiver, intentFilter)
    }

    override fun onDestroy() {
        // Stops an in-flight download; a body copy in progress then fails on its next read.
        downCall?.cancel()
        // Without a downloadPath the activity finished in onCreate, so onStart never registered it.
        if (downloadPath.isNotEmpty()) unregisterReceiver(mBroadcastReceiver)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadProgressUpdate(downloadProgressEvent: DownloadProgressEvent) {
        // Long integer division truncates: 512 of 2048 bytes gives 51200 / 2048 = 25.
        val percent = downloadProgressEvent.bytesRead * 100 / downloadProgressEvent.contentLength
        // done is set only by the read that reaches end of stream, after the last bytes were
        // already reported.
        if (downloadProgressEvent.done) {
            findViewById<TextView>(R.id.titleTv).text = "下载完成！"
            findViewById<TextView>(R.id.progressTv).visibility = View.INVISIBLE
            installApk()
        } else {
            findViewById<TextView>(R.id.progressTv).text = "${percent}%"
            findViewById<ProgressBar>(R.id.progressBar).progress = percent.toInt()
        }
    }

    /**
     * 安装应用
     */
    private fun installApk() {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val type = "application/vnd.android.package-archive"
        // From API 24 a file URI cannot be shared with another app, so a FileProvider content URI
        // with a temporary read grant is used; the authority must match a provider declared for
        // this app, or getUriForFile throws.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.setDataAndType(FileProvider.getUriForFile(applicationContext, "com.milavel.sd.gxyy.yyyw.provider", downloadFile!!), type)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.setDataAndType(Uri.fromFile(downloadFile), type)
        }
        // The installer starts only if some activity can handle the intent, so startActivity
        // cannot throw ActivityNotFoundException.
        val resolveInfoList = packageManager.queryIntentActivities(intent, 0)
        if (resolveInfoList.size > 0) {
            startActivity(intent)
        }
    }

    /**
     * 开启下载
     */
    private fun startDownload() {
        // Kept in a field so onDestroy can cancel it.
        downCall = service!!.downloadLargeAPK(downloadPath)
        downCall?.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    var sink: BufferedSink? = null
                    try {
                        // Opening the sink truncates any earlier APK at this path.
                        sink = downloadFile?.sink()?.buffer()
                        val source: BufferedSource? = response.body()?.source()
                        if (source != null) {
                            // writeAll pulls the source until it is exhausted, so every chunk
                            // passes through DownloadResponseBody and posts progress, ending with
                            // the done event; this blocks the callback thread, not the main
                            // thread.
                            sink?.writeAll(source)
                        }
                    } catch (e: Exception) {
                        // Any read or write error, including one caused by cancellation in
                        // onDestroy, shows the failure toast and finishes.
                        e.printStackTrace()
                        SimpleToast.show("下载失败，请稍后再试！")
                        finish()
                    } finally {
                        // Closing runs whether or not the copy succeeded, and a close error is
                        // only logged.
                        try {
                            sink?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    // A non-2xx status writes nothing and ends the activity.
                    SimpleToast.show("下载失败，请稍后再试！")
                    finish()
                }
            }

            // Called for connection errors, timeouts and cancellation before a response arrives.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                SimpleToast.show("下载失败，请稍后再试！")
                finish()
            }
        })
    }

    /**
     * Registered in onStart and unregistered in onDestroy.
     */
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The data URI has the form package:<name>, so its scheme-specific part is the
            // installed package; installs of other apps are ignored.
            if (intent.data?.schemeSpecificPart != context.packageName) return
            downloadFile?.delete()
            SimpleToast.show("删除成功")
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_download_layout
    }

    companion object {

        /**
         * Passes the URL under the extra key that initBundle reads back.
         */
        fun show(context: Context, downloadPath: String, flag: Int) {
            val intent = Intent(context, UpgradeActivity::class.java)
            intent.putExtra("downloadPath", downloadPath)
            context.startActivity(intent)
        }

    }

}
