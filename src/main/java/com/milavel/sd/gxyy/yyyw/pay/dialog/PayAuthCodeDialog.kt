/*
 * Shows a payment dialog that asks for an SMS verification code. It cannot be cancelled by back or
 * outside taps. The constructor builds the view, shows the dialog and starts a 60-second countdown
 * that keeps the resend label disabled. Confirm passes a non-empty code to the listener after
 * dismissing. Resend asks the listener for a new SMS and restarts the countdown. The one timer
 * field is shared by startTimer and the dismiss listener, so only one countdown runs and it stops
 * when the dialog closes.
 */
package com.milavel.sd.gxyy.yyyw.pay.dialog

import android.content.Context
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast

class PayAuthCodeDialog(context: Context,onEnsureInputListener: OnEnsureInputListener) :
    AppCompatDialog(context, R.style.dialog) {

    private var mTimer : CountDownTimer? = null
    init {
        setContentView(R.layout.dialog_auth_code_input_layout)
        // Only an 11-character phone gets a tail, and substring(8, 11) keeps its last three
        // characters, so "13800001234" shows "尾号*234". A null phone or any other length leaves the
        // sentence without a tail.
        val phoneTail = if (AccountHelper.user.phone?.length == 11){
            val phone = AccountHelper.user.phone?.substring(8, 11)
            "尾号*$phone"
        }else{
            ""
        }

        setContentView(R.layout.dialog_auth_code_input_layout)
        setCancelable(false)

        findViewById<TextView>(R.id.content)?.let {
            it.text = String.format("验证码已发送至您%s的手机", phoneTail)
        }

        findViewById<TextView>(R.id.leftBtn)?.let {
            it.setOnClickListener {
                dismiss()
            }
        }

        findViewById<TextView>(R.id.rightBtn)?.let {
            it.setOnClickListener {
                val authCode = findViewById<EditText>(R.id.authCodeEdt)!!.text.toString()
                if (authCode.isEmpty()){
                    SimpleToast.show("请输入验证码！")
                    return@setOnClickListener
                }
                // Dismissing first fires the dismiss listener, which cancels the countdown before
                // the listener handles the code.
                dismiss()
                onEnsureInputListener.ensure(authCode)
            }
        }

        findViewById<TextView>(R.id.getAuthCodeTv)?.let {
            it.setOnClickListener {
                findViewById<TextView>(R.id.getAuthCodeTv)!!.isEnabled = false
                onEnsureInputListener.getSmsAgain()
                startTimer()
            }
        }
        setOnDismissListener {
            mTimer?.cancel()
        }

        show()
        findViewById<TextView>(R.id.getAuthCodeTv)!!.isEnabled = false
        startTimer()
    }

    private fun startTimer(){
        // Cancelling the old timer first keeps a single countdown, so repeated resend taps never
        // leave two timers writing to the same label.
        mTimer?.cancel()
        mTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(l: Long) {
                // l is the remaining milliseconds and integer division rounds down, so 59400 shows
                // "59s".
                findViewById<TextView>(R.id.getAuthCodeTv)!!.text = String.format("%ds" ,l / 1000)
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.getAuthCodeTv)!!.isEnabled = true
                findViewById<TextView>(R.id.getAuthCodeTv)!!.text = "获取验证码"
            }
        }
        mTimer?.start()
    }

    /**
     * ensure only ever receives a non-empty code, and getSmsAgain is called once per resend tap.
     */
    interface OnEnsureInputListener{
        fun ensure(authCode : String)
        fun getSmsAgain()
    }
}
