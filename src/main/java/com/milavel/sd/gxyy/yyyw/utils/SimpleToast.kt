/*
 * Shows messages through one shared Toast that is created once and then reused, with its text,
 * duration and gravity replaced on each call. Every show overload ends in the four-argument show.
 * If init was never called, that method creates the Toast from the given context or, when none is
 * given, from BaseApplication.mInstance.
 */
package com.milavel.sd.gxyy.yyyw.utils

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast
import com.milavel.sd.gxyy.yyyw.basic.BaseApplication

object SimpleToast {

    /**
     * lateinit, so it is set either by init or by show when show gets a null context before any
     * Toast exists.
     */
    private lateinit var mContext: Context

    private var yOffset = 0
    private var nextTimeMillis: Long = 0
    private var mToast: Toast? = null

    fun init(context: Context) {
        this.mContext = context

        // The Toast is made only once; later init calls only reset duration, centered gravity and
        // margins and reuse the yOffset taken from the first Toast.
        if (mToast == null) {
            mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT)
            yOffset = mToast?.yOffset ?: 0
        }

        mToast?.let {
            it.duration = Toast.LENGTH_SHORT
            it.setGravity(Gravity.CENTER, 0, yOffset)
            it.setMargin(0f, 0f)
        }
    }

    fun show(content: String) {
        show(content, Toast.LENGTH_SHORT)
    }

    fun show(content: String, duration: Int) {
        show(null, content, Gravity.CENTER, duration)
    }

    fun show(context : Context, rid: Int) {
        val content = context.resources.getString(rid)
        show(context, content)
    }

    fun show(context : Context, content: String) {
        show(context, content, Gravity.CENTER)
    }

    fun show(context : Context, content: String, gravity: Int) {
        show(context, content, gravity, Toast.LENGTH_SHORT)
    }

    fun show(context : Context?, content: String, gravity: Int, duration: Int) {
        // Empty text shows nothing and leaves nextTimeMillis unchanged.
        if (TextUtils.isEmpty(content)) {
            return
        }

        val currentTimeMillis = System.currentTimeMillis()
        if (mToast == null) {
            if (context == null) {
                mContext = BaseApplication.mInstance
            }
            init(context ?: mContext)
        }

        if (mToast != null) {
            mToast?.let { toast ->
                toast.setText(content)
                toast.duration = duration
                toast.setGravity(gravity, 0, yOffset)
                toast.show()
            }
        }

        nextTimeMillis = currentTimeMillis


        // nextTimeMillis becomes now plus 3500 ms for LENGTH_SHORT and plus 2000 ms for any other
        // duration.
        nextTimeMillis += if (duration == Toast.LENGTH_SHORT)
            3500
        else
            2000
    }

}
