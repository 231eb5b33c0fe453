/*
 * Collects a six-character payment password in a bottom dialog and hands it to a listener. Every
 * edit runs resetView, which shows one indicator per typed character, tv1 through tv6. The sixth
 * character calls onAuth, closes the dialog and hides the keyboard, so there is no separate
 * confirm step.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.utils.TDevice
import com.milavel.sd.gxyy.yyyw.view.BottomDialog

import kotlinx.android.synthetic.main.dialog_pay_pwd_auth_layout.*

@SuppressLint("SetTextI18n")
class AuthPayPwdDialog(context: Context, val listener: OnAuthPayListener) :
    BottomDialog(context, true) {

    init {
        setContentView(R.layout.dialog_pay_pwd_auth_layout)
        ivClose.setOnClickListener {
            dismiss()
        }
        forgotPwdTv.setOnClickListener {
            // The dialog stays open here, so the listener decides whether to close it.
            listener.forgotPwd()
        }
        trEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Keeps the cursor at the end so each new character is appended.
                trEdt.setSelection(s?.length ?: 0)
                resetView()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun show() {
        super.show()
        // The 100 ms delay means the keyboard is requested after the dialog is on screen.
        trEdt.postDelayed({
            TDevice.showSoftKeyboard(trEdt)
        }, 100)
    }

    private fun resetView() {
        val pwd = trEdt.text.toString()
        tv1.visibility = if (pwd.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        tv2.visibility = if (pwd.length >= 2) View.VISIBLE else View.INVISIBLE
        tv3.visibility = if (pwd.length >= 3) View.VISIBLE else View.INVISIBLE
        tv4.visibility = if (pwd.length >= 4) View.VISIBLE else View.INVISIBLE
        tv5.visibility = if (pwd.length >= 5) View.VISIBLE else View.INVISIBLE
        tv6.visibility = if (pwd.length >= 6) View.VISIBLE else View.INVISIBLE
        // Typing 123456 reaches this branch on the last digit, so the listener gets the password
        // before the dialog closes.
        if (pwd.length == 6) {
            listener.onAuth(pwd)
            dismiss()
            TDevice.hideSoftKeyboard(trEdt)
        }
    }

    interface OnAuthPayListener {
        fun onAuth(pwd: String)
        fun forgotPwd()
    }
}
