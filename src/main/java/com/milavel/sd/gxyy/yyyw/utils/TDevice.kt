/*
 * Stateless device helpers that each read only from the context, view or resources passed in: dp
 * to pixel conversion, screen size from the display metrics, the installed version code, the soft
 * keyboard, the clipboard and the phone dialer. Nothing is cached between calls.
 */
package com.milavel.sd.gxyy.yyyw.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Device helpers: sizes, soft keyboard, clipboard, dialer and version.
 */
object TDevice {

    /**
     * applyDimension scales dp by the display density and toInt truncates, e.g. 10 dp at density
     * 2.75 gives 27.5 and so 27 px.
     */
    @JvmStatic
    fun dipToPx(resources: Resources, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context): Float =
        context.resources.displayMetrics.widthPixels.toFloat()

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getVersionCode(context: Context): Int {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // From API 28 the long version code is read and narrowed to Int; older systems use the
            // deprecated int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt()
            else @Suppress("DEPRECATION") info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            // A failed lookup of the own package name yields 0 instead of throwing.
            0
        }
    }

    @JvmStatic
    fun showSoftKeyboard(view: View) {
        // Focus is requested first because the input method is shown for the view that holds
        // focus.
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideSoftKeyboard(view: View?) {
        if (view == null) return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags 0 put no condition on hiding, and the window token ties the request to the view's
        // window.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun closeKeyboard(view: View?) {
        // Focus is cleared before hiding, and a null view makes both steps do nothing.
        view?.clearFocus()
        hideSoftKeyboard(view)
    }

    /** 复制到剪贴板，并提示 */
    @JvmStatic
    fun copyTextToBoard(context: Context?, text: String?) {
        // A null context, or null or empty text, returns without touching the clipboard and
        // without the toast.
        if (context == null || TextUtils.isEmpty(text)) return
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("text", text))
        SimpleToast.show("复制成功")
    }

    /** 打开拨号（需 CALL_PHONE 权限，调用方已检查） */
    @JvmStatic
    fun call(phone: String?, context: Context) {
        if (TextUtils.isEmpty(phone)) return
        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
        // NEW_TASK lets the call start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
