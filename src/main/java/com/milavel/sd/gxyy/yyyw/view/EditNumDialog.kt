/*
 * Shows a dialog for editing a count. The field starts with the given number, and the minus and
 * plus buttons step it within 1 to 100000000. Confirming hands the raw field text to
 * OnNumListener, while cancel only dismisses. A new Dialog is built on each showDialog call.
 */
package com.milavel.sd.gxyy.yyyw.view

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.sd.gxyy.yyyw.R

class EditNumDialog {


    interface OnNumListener {
        fun onNum(num: String)
    }

    fun showDialog(context: Context, num: Int, listener: OnNumListener) {
        val dialog = Dialog(context, R.style.dialog)
        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_edit_subview_num_layout, null)

        view.findViewById<EditText>(R.id.countEdt)!!.setText(num.toString())
        // Places the cursor after the prefilled digits.
        view.findViewById<EditText>(R.id.countEdt)!!
            .setSelection(view.findViewById<EditText>(R.id.countEdt)!!.text.length)
        view.findViewById<TextView>(R.id.sub)!!.setOnClickListener {
            // Ignore the tap while the field holds no valid number
            var num = view.findViewById<EditText>(R.id.countEdt)!!.text.toString().toIntOrNull()
                ?: return@setOnClickListener
            // Decrements only when above 1, so the buttons never take the value below 1. A typed 0
            // or negative value is left as it is.
            if (num > 1) {
                view.findViewById<EditText>(R.id.countEdt)!!.setText((--num).toString())
            }
        }
        view.findViewById<TextView>(R.id.add)!!.setOnClickListener {
            var num = view.findViewById<EditText>(R.id.countEdt)!!.text.toString().toIntOrNull()
                ?: return@setOnClickListener
            // Stops at 100000000: e.g. 99999999 becomes 100000000, and later taps do nothing.
            if (num < 100000000) {
                view.findViewById<EditText>(R.id.countEdt)!!.setText((++num).toString())
            }
        }
        view.findViewById<QMUIRoundButton>(R.id.cancelBtn)!!.setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<QMUIRoundButton>(R.id.ensureBtn)!!
            .setOnClickListener {
                dialog.dismiss()
                // The text goes out unparsed, so it may be empty or not a number.
                listener.onNum(
                    view.findViewById<EditText>(R.id.countEdt)!!.text.toString()
                )
            }
        dialog.setContentView(view)
        dialog.show()
    }
}
