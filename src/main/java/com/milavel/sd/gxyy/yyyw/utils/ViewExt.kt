/*
 * Kotlin extensions for TextView colour and compound drawables, and for starting an Activity of
 * reified type T with at most one extra. The generic starters with a parameter all go through the
 * Any? receiver version, which puts the value under a single key.
 */
package com.milavel.sd.gxyy.yyyw.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import java.io.Serializable

/** 按颜色资源设置文字颜色 */
fun TextView.setTColor(@ColorRes colorRes: Int) {
    setTextColor(ContextCompat.getColor(context, colorRes))
}

/** 左侧图标（其他方向的图标被清除） */
fun TextView.setDrawableLeft(@DrawableRes drawableRes: Int) {
    setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)
}

/**
 * This has the same JVM signature as the extension above, so it needs its own JVM name to compile;
 * Java callers use setDrawableLeftOf.
 */
@JvmName("setDrawableLeftOf")
fun setDrawableLeft(textView: TextView, @DrawableRes drawableRes: Int) = textView.setDrawableLeft(drawableRes)

fun TextView.setDrawableTop(@DrawableRes drawableRes: Int) {
    setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0)
}

fun TextView.setDrawableRight(@DrawableRes drawableRes: Int) {
    setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)
}

/** 打开 T 页面，不带参数 */
inline fun <reified T : Activity> Context.toStartActivity() {
    startActivity(Intent(this, T::class.java))
}

/** 以接收者作为参数（String 或 Serializable，可为 null）打开 T 页面，键默认 "param" */
inline fun <reified T : Activity> Any?.toStartActivity(ctx: Context, key: String = "param") {
    val intent = Intent(ctx, T::class.java)
    // Any other value, null included, puts a null String extra, so the key is present but reads as
    // null.
    when (this) {
        is String -> intent.putExtra(key, this)
        is Serializable -> intent.putExtra(key, this)
        else -> intent.putExtra(key, null as String?)
    }
    ctx.startActivity(intent)
}

/** 打开 T 页面，参数放在 "param" */
inline fun <reified T : Activity> Context.startActivity(param: Serializable?) {
    param.toStartActivity<T>(this)
}
