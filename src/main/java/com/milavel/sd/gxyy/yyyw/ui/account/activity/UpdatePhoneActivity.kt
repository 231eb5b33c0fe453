/*
 * Changes the signed-in user's phone number after an SMS code check. getSmsCode validates the
 * number, builds a 60-second countdown and asks the ViewModel to send a code. The countdown starts
 * only when the sms LiveData emits, and that also disables the send link until the countdown ends.
 * commit validates the number and code and calls updateCommit, and the updatePhoneResponse
 * observer closes the screen. The timer is state shared by the request, the observer and
 * onDestroy.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.activity

import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.ui.account.viewmodel.UpdatePhoneViewModel
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class UpdatePhoneActivity : BaseVMActivity<UpdatePhoneViewModel>() {

    /**
     * Replaced on each send request that passes validation and null before the first one, hence
     * the safe calls.
     */
    private var mTimer: CountDownTimer? = null

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.sendAuthCode).setOnClickListener {
            getSmsCode()
        }

        findViewById<Button>(R.id.ensureBtn).setOnClickListener {
            commit()
        }
    }

    override fun initData() {
        super.initData()

        // Fills the %s placeholder with the phone of the user AccountHelper currently holds.
        findViewById<TextView>(R.id.currentPhoneNumber).text = "当前手机号码 %s".format(AccountHelper.getUser().phone)
    }

    override fun startObserve() {
        super.startObserve()

        getMViewModel().apply {
            sms.observe(this@UpdatePhoneActivity) {
                dismissProgressDialog()
                SimpleToast.show("验证码发送成功！")

                // Keeps getSmsCode from running again until onFinish re-enables the link.
                findViewById<TextView>(R.id.sendAuthCode).isEnabled = false
                mTimer?.start()

                findViewById<EditText>(R.id.codeEdt).requestFocus()
            }

            updatePhoneResponse.observe(this@UpdatePhoneActivity) {
                dismissProgressDialog()

                SimpleToast.show("更换成功")

                finish()
            }
        }
    }

    /**
     * Cancelling first stops pending onTick or onFinish calls from touching this activity's views
     * after destruction.
     */
    override fun onDestroy() {
        mTimer?.cancel()
        super.onDestroy()
    }

    private fun commit() {
        val phoneStr = findViewById<EditText>(R.id.phoneEdt).text.toString()
        val authCodeStr = findViewById<EditText>(R.id.codeEdt).text.toString()

        // Emptiness is judged on trimmed text, but isValidPhone and updateCommit get the untrimmed
        // string.
        if (phoneStr.trim().isEmpty()) {
            SimpleToast.show("请输入手机号码")
            return
        }

        if (!StringUtils.isValidPhone(phoneStr)) {
            SimpleToast.show("请输入正确的手机号码")
            return
        }

        if (authCodeStr.trim().isEmpty()) {
            SimpleToast.show("请输入验证码")
            return
        }

        showProgressDialog()
        getMViewModel().updateCommit(phoneStr, authCodeStr)
    }

    override fun getContentView(): Int {
        return R.layout.activity_update_phone_layout
    }

    private fun getSmsCode() {
        val phone = findViewById<EditText>(R.id.phoneEdt).text.toString()

        if (TextUtils.isEmpty(phone)) {
            SimpleToast.show("请输入手机号")
            findViewById<EditText>(R.id.phoneEdt).requestFocus()
            return
        }

        if (!StringUtils.isValidPhone(phone)) {
            SimpleToast.show("手机号格式不正确")
            findViewById<EditText>(R.id.phoneEdt).requestFocus()
            return
        }

        // Only built here and started later by the sms observer. With 59400 ms left, onTick shows
        // "59s" because integer division drops the remainder.
        mTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.sendAuthCode).text = "%ds".format(millisUntilFinished / 1000)
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.sendAuthCode).isEnabled = true
                findViewById<TextView>(R.id.sendAuthCode).text = "发送验证码"
            }
        }

        showProgressDialog()
        getMViewModel().sms(phone)
    }


    override fun providerVMClass() = UpdatePhoneViewModel::class.java

}
