package com.milavel.sd.gxyy.yyyw.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * Dialog that sits at the bottom of the screen at full width. canceledOnTouchOutside: whether a
 * tap outside the content closes it.
 */
open class BottomDialog @JvmOverloads constructor(
    context: Context,
    canceledOnTouchOutside: Boolean = true
) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(canceledOnTouchOutside)
    }

    /**
     * The subclasses look up views of their own layout and use them at once, so the result is
     * typed non-null (SDK 35 marks Dialog.findViewById @Nullable); a missing id still gives null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id) as T

    override fun onStart() {
        super.onStart()
        // Applied after setContentView, which resets a floating window to wrap_content.
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
