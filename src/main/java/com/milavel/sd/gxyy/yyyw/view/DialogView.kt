/*
 * Companion helpers build and show one-off AppCompatDialog windows in the dialog style: a
 * two-button confirmation prompt and a titled content viewer with a close button. Each call
 * creates a new dialog, fills its text views, wires buttons to dismiss first and then notify, and
 * shows it, keeping nothing between calls.
 */
package com.milavel.sd.gxyy.yyyw.view

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.milavel.sd.gxyy.yyyw.R

class DialogView {

    companion object {

        /**
         * 公共提示窗
         */
        fun showPubTipDialog(
            context: Context,
            content: String,
            cancelStr: String,
            ensureStr: String,
            onClickListener: View.OnClickListener,
            cancelListener: View.OnClickListener? = null
        ) {
            val dialog = AppCompatDialog(context, R.style.dialog)
            dialog.setContentView(R.layout.dialog_pub_tip_layout)
            // Passing a cancelListener makes the dialog non-cancelable, so back or outside taps
            // cannot close it and a button must be chosen. Without one, the dialog can be
            // dismissed with no callback at all.
            dialog.setCancelable(cancelListener == null)

            dialog.findViewById<TextView>(R.id.content)?.text = content
            dialog.findViewById<TextView>(R.id.leftBtn)?.text = cancelStr
            dialog.findViewById<TextView>(R.id.rightBtn)?.text = ensureStr
            dialog.findViewById<TextView>(R.id.leftBtn)?.setOnClickListener {
                dialog.dismiss()
                cancelListener?.onClick(it)
            }
            dialog.findViewById<TextView>(R.id.rightBtn)
                ?.setOnClickListener {
                    dialog.dismiss()
                    onClickListener.onClick(it)
                }
            dialog.show()
        }

        fun showContentTipDialog(context: Context, content: String, title: String) {
            val dialog = AppCompatDialog(context, R.style.dialog)
            dialog.setContentView(R.layout.dialog_show_content_layout)

            dialog.findViewById<TextView>(R.id.topTitle)?.text = title
            dialog.findViewById<TextView>(R.id.contentTv)?.text = content
            dialog.findViewById<View>(R.id.closeBtn)?.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }

    }

}
