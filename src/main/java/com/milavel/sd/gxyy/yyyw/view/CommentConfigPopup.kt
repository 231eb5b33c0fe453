/*
 * Popup offering copy, reply and complaint actions on a comment. Each of the three buttons
 * dismisses the popup and then calls the matching ConfigListener method, so a null listener makes
 * every button only close the popup.
 */
package com.milavel.sd.gxyy.yyyw.view

import android.content.Context
import android.widget.TextView
import com.milavel.sd.gxyy.yyyw.R
import razerdp.basepopup.BasePopupWindow

class CommentConfigPopup(context: Context, listener: ConfigListener?) :
    BasePopupWindow(context) {

    interface ConfigListener {
        fun copy()

        fun reply()

        fun complaint()
    }

    init {
        setContentView(R.layout.layout_comment_pop_black)


        findViewById<TextView>(R.id.pupCopyTv).setOnClickListener {
            dismiss()
            listener?.copy()
        }

        findViewById<TextView>(R.id.pupReplyTv).setOnClickListener {
            dismiss()
            listener?.reply()
        }
        findViewById<TextView>(R.id.pupComplaintTv).setOnClickListener {
            dismiss()
            listener?.complaint()

        }
    }
}
