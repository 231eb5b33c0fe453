/*
 * Builds a bottom sheet with three text rows in code and shares a web page to a WeChat chat. The
 * setters fill one Share object. with() must run before show(), since it is what sets the content
 * view. Tapping any row first dismisses the dialog and then runs that row's action, so the report
 * callback and the share both run after the dialog is gone. Sharing loads the thumbnail on a new
 * thread, then returns to the main thread to hand the Share to OpenBuilder.
 */
package com.milavel.sd.gxyy.yyyw.share

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.bumptech.glide.Glide
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast

/**
 * 分享弹窗：微信好友、举报、取消
 *
 * ShareDialog(activity, appId) { 举报 }.title(..).content(..).imageUrl(..).url(..).with(), then
 * show(). The WeChat item shares the page to a WeChat chat through [OpenBuilder].
 */
class ShareDialog(
    private val activity: Activity,
    private val appId: String,
    private val onReport: () -> Unit
) : AppCompatDialog(activity) {

    private val mShare = Share()

    fun title(title: String?): ShareDialog {
        mShare.title = title
        return this
    }

    fun content(content: String?): ShareDialog {
        mShare.content = content
        return this
    }

    fun imageUrl(imageUrl: String?): ShareDialog {
        mShare.imageUrl = imageUrl
        return this
    }

    fun url(url: String?): ShareDialog {
        mShare.url = url
        return this
    }

    /**
     * Builds the dialog once the share is set.
     */
    fun with(): ShareDialog {
        val root = LinearLayout(activity)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        root.addView(item("微信好友") { shareWechat() })
        root.addView(item("举报") { onReport() })
        root.addView(item("取消") { })
        setContentView(root)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return this
    }

    private fun item(text: String, onClick: () -> Unit): TextView {
        val tv = TextView(activity)
        tv.text = text
        tv.gravity = Gravity.CENTER
        tv.textSize = 15f
        tv.setTextColor(Color.parseColor("#333333"))
        // 50dp in pixels, e.g. density 3.0 gives 150px per row.
        val height = (50 * activity.resources.displayMetrics.density).toInt()
        tv.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        tv.setOnClickListener {
            dismiss()
            onClick()
        }
        return tv
    }

    /**
     * The thumbnail is loaded off the main thread (Glide's get() blocks); a picture that cannot be
     * loaded leaves the card without one.
     */
    private fun shareWechat() {
        Thread {
            mShare.thumbBitmap = try {
                // Requests the picture at 100 by 100; any exception from the load ends in the
                // catch.
                Glide.with(activity).asBitmap().load(mShare.imageUrl).submit(100, 100).get()
            } catch (e: Exception) {
                null
            }
            // The WeChat call and the failure toast run back on the main thread.
            activity.runOnUiThread {
                OpenBuilder.with(activity).useWechat(appId)
                    .shareSession(mShare, object : OpenBuilder.Callback {
                        // A sent request needs no feedback here.
                        override fun onSuccess(success: Boolean) {
                        }

                        override fun onFailed() {
                            SimpleToast.show("分享失败")
                        }
                    })
            }
        }.start()
    }
}
