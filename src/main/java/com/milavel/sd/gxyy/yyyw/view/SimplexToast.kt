/*
 * Forwards both show overloads unchanged to SimpleToast; @JvmStatic lets Java call them without
 * INSTANCE.
 */
package com.milavel.sd.gxyy.yyyw.view

import android.content.Context
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast

/** 居中短提示，与 SimpleToast 共用同一个 Toast */
object SimplexToast {

    @JvmStatic
    fun show(content: String) {
        SimpleToast.show(content)
    }

    @JvmStatic
    fun show(context: Context, content: String) {
        SimpleToast.show(context, content)
    }
}
