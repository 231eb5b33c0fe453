/*
 * Bottom dialog for setting a payment password: the user types a six-character password twice and
 * a six-character SMS code, then confirms. One shared TextWatcher on all three fields decides
 * whether the confirm button is enabled and whether the mismatch tip shows. Tapping the code link
 * disables it, starts a 60-second countdown and asks the listener to send the SMS. The timer
 * re-enables the link when it finishes, and dismiss cancels the timer.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.utils.TDevice
import com.milavel.sd.gxyy.yyyw.view.BottomDialog

import kotlinx.android.synthetic.main.dialog_pay_pwd_set_layout.*

@SuppressLint("SetTextI18n")
class SetPayPwdDialog(context: Context, listener: SetPayPwdListener) :
    BottomDialog(context, true) {

    private val watcher: TextWatcher

    interface SetPayPwdListener {
        fun getSms()
        fun setPwd(pwd: String, code: String)
    }

    private var mTimer: CountDownTimer? = null

    init {
        setContentView(R.layout.dialog_pay_pwd_set_layout)
        ivClose.setOnClickListener {
            dismiss()
        }
        getAuthCodeTv.setOnClickListener {
            getAuthCodeTv.isEnabled = false
            // mTimer is assigned later in init, but clicks only arrive after init has finished, so
            // it is set by then.
            mTimer?.start()
            // Requires at least 11 characters because substring(7, 11) takes indexes 7 to 10,
            // which are the last four digits of an 11-digit phone number.
            if (AccountHelper.getPhone().length > 10) {
                lineBtmTipTv.text = "验证码已发送至您尾号*${AccountHelper.getPhone().substring(7, 11)}的手机"
            }
            listener.getSms()
        }
        watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The button is disabled on every edit and re-enabled only when both passwords
                // have six characters, match, and the code also has six characters.
                ensureBtn.isEnabled = false
                if (numberPwdEdt.text.length == 6 && numberPwdEdt2.text.length == 6) {
                    if (numberPwdEdt.text.toString() != numberPwdEdt2.text.toString()) {
                        pwdResetTipTv.visibility = View.VISIBLE
                    } else {
                        pwdResetTipTv.visibility = View.GONE
                        if (authCodeEdt.text.length == 6) {
                            ensureBtn.isEnabled = true
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        }
        // Attaching the same watcher to all three inputs means that an edit in any field rechecks
        // every condition.
        numberPwdEdt.addTextChangedListener(watcher)
        numberPwdEdt2.addTextChangedListener(watcher)
        authCodeEdt.addTextChangedListener(watcher)
        ensureBtn.setOnClickListener {
            // Only the first password is sent, because the second one is used only for the
            // equality check.
            listener.setPwd(numberPwdEdt.text.toString(), authCodeEdt.text.toString())
        }
        mTimer = object : CountDownTimer(60 * 1000, 1 * 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds left, so 45000 ms remaining displays as "45s".
                getAuthCodeTv.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                getAuthCodeTv.isEnabled = true
                getAuthCodeTv.text = "获取验证码"
                lineBtmTipTv.text = "为保障您的账户资金安全，需进行短信验证"
            }
        }
    }

    override fun show() {
        super.show()
        numberPwdEdt.postDelayed({
            TDevice.showSoftKeyboard(numberPwdEdt)
        }, 100)
    }

    override fun dismiss() {
        // Stops the countdown so it does not keep updating this dialog's views after it closes.
        mTimer?.cancel()
        super.dismiss()
    }
}
