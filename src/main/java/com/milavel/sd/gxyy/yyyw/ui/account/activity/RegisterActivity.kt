/*
 * Runs the sign-up screen: it checks the phone number, SMS code and two password fields, then asks
 * RegisterViewModel either to send a code or to register. Results come back through the view
 * model's sms and nextResponse LiveData, which startObserve wires to UI updates. A sent code
 * starts a 60-second countdown that disables the send button, and onDestroy cancels it. A
 * registration result is passed to AccountHelper.login; if that succeeds, the trimmed phone number
 * is saved, MainActivity opens and this screen closes. The agreement line below the form holds
 * tappable titles that open WebActivity.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.activity

import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.main.MainActivity
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.net.bean.ErrorBean
import com.milavel.sd.gxyy.yyyw.ui.account.bean.User
import com.milavel.sd.gxyy.yyyw.ui.account.viewmodel.RegisterViewModel
import com.milavel.sd.gxyy.yyyw.utils.SharedPreferencesHelper
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class RegisterActivity : AccountBaseActivity<RegisterViewModel>() {

    /**
     * Built anew by each getSmsCode that passes the phone checks, but started only when the sms
     * LiveData emits, so a failed send never locks the button.
     */
    private var mTimer: CountDownTimer? = null

    override fun getContentView(): Int {
        return R.layout.activity_register_layout
    }

    override fun initWidget() {
        findViewById<ImageView>(R.id.titleBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.loginTv).setOnClickListener { finish() }
        findViewById<TextView>(R.id.sendSecurityCode).setOnClickListener {
            // Hides the already-registered tip that onError may have shown, so an old notice does
            // not stay up for a new attempt.
            findViewById<TextView>(R.id.isRegisterTip).setVisibility(View.INVISIBLE)
            getSmsCode()
        }
        findViewById<Button>(R.id.btNext).setOnClickListener { registerNext() }
    }

    override fun initData() {
        super.initData()
        // Without LinkMovementMethod the TextView does not pass touches to the clickable spans set
        // by generateSp.
        findViewById<TextView>(R.id.tv_protocal).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_protocal).setText(generateSp("注册即表示同意《用户注册服务协议》及《隐私政策》"))
    }

    override fun startObserve() {
        super.startObserve()
        val viewModel = getMViewModel()
        // The value emitted is not read: any emission counts as a successful send. The button
        // stays disabled until the timer's onFinish enables it again.
        viewModel.sms.observe(this, Observer {
            dismissProgressDialog()
            SimpleToast.show("验证码发送成功！")
            findViewById<TextView>(R.id.sendSecurityCode).setEnabled(false)
            mTimer?.start()
            findViewById<EditText>(R.id.securityCodeEdt).requestFocus()
        })
        // AccountHelper.login decides whether the returned User counts as logged in; only then is
        // the account saved and MainActivity opened.
        viewModel.nextResponse.observe(this, Observer<User> {
            dismissProgressDialog()
            if (AccountHelper.login(it)) {
                SimpleToast.show("注册成功啦~")
                // The number is trimmed before it is stored under "loginAccount", while
                // registerNext sends the field as typed.
                SharedPreferencesHelper.set(
                    this,
                    "loginAccount",
                    findViewById<EditText>(R.id.accountEdt).text.toString().trim()
                )
                startActivity(Intent(this, MainActivity::class.java))
                sendLocalReceiver()
                finish()
            } else {
                SimpleToast.show("注册失败了,等会儿再试试吧~")
            }
        })
    }

    /**
     * After the base class handles the error, code 20024 is the one case where this screen shows
     * the already-registered tip and a matching toast.
     */
    override fun onError(error: ErrorBean) {
        super.onError(error)
        if (error.code == 20024) {
            findViewById<TextView>(R.id.isRegisterTip).setVisibility(View.VISIBLE)
            SimpleToast.show("该手机号已注册，请登录")
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast, focuses the
     * field at fault and returns. A mismatch between the two passwords focuses no field. For
     * example, a valid phone, a code and a 5-character password stop at the length check and never
     * reach the view model.
     */
    private fun registerNext() {
        if (!findViewById<CheckBox>(R.id.selectProtocol).isChecked) {
            SimpleToast.show("请阅读并同意《用户注册服务协议》及《隐私政策》,如同意请点击勾选")
            return
        }
        val account = findViewById<EditText>(R.id.accountEdt).text.toString()
        val securityCode = findViewById<EditText>(R.id.securityCodeEdt).text.toString()
        val pwd1 = findViewById<EditText>(R.id.pwd1Edt).text.toString()
        val pwd2 = findViewById<EditText>(R.id.pwd2Edt).text.toString()
        if (TextUtils.isEmpty(account)) {
            SimpleToast.show("请输入手机号")
            findViewById<EditText>(R.id.accountEdt).requestFocus()
            return
        }
        if (!StringUtils.isValidPhone(account)) {
            SimpleToast.show("手机号格式不正确")
            findViewById<EditText>(R.id.accountEdt).requestFocus()
            return
        }
        if (TextUtils.isEmpty(securityCode)) {
            SimpleToast.show("请输入验证码")
            findViewById<EditText>(R.id.securityCodeEdt).requestFocus()
            return
        }
        if (TextUtils.isEmpty(pwd1)) {
            SimpleToast.show("请输入密码")
            findViewById<EditText>(R.id.pwd1Edt).requestFocus()
            return
        }
        if (pwd1.length < 6) {
            SimpleToast.show("请输入6-20位密码")
            findViewById<EditText>(R.id.pwd1Edt).requestFocus()
            return
        }
        if (TextUtils.isEmpty(pwd2)) {
            SimpleToast.show("请再次输入密码")
            findViewById<EditText>(R.id.pwd2Edt).requestFocus()
            return
        }
        if (pwd1 != pwd2) {
            SimpleToast.show("两次输入密码不一致，请检查。")
            return
        }
        // The sms and nextResponse observers dismiss this dialog when their results arrive.
        showProgressDialog()
        getMViewModel().next(account, securityCode, pwd1, pwd2)
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so no pending onTick or onFinish writes to the views of
        // a destroyed activity.
        mTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Uses the same empty-number and format checks as registerNext, then builds the countdown but
     * leaves it stopped until the send succeeds.
     */
    private fun getSmsCode() {
        val account = findViewById<EditText>(R.id.accountEdt).text.toString()
        if (TextUtils.isEmpty(account)) {
            SimpleToast.show("请输入手机号")
            findViewById<EditText>(R.id.accountEdt).requestFocus()
            return
        }
        if (!StringUtils.isValidPhone(account)) {
            SimpleToast.show("手机号格式不正确")
            findViewById<EditText>(R.id.accountEdt).requestFocus()
            return
        }
        // Counts down 60 000 ms and ticks every 1000 ms.
        mTimer = object : CountDownTimer(60_000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so 59 400 ms left shows "59s".
                findViewById<TextView>(R.id.sendSecurityCode).text = String.format(
                    "%ds",
                    millisUntilFinished / 1000
                )
            }

            override fun onFinish() {
                // Enables the button again and restores its label so another code can be
                // requested.
                findViewById<TextView>(R.id.sendSecurityCode).isEnabled = true
                findViewById<TextView>(R.id.sendSecurityCode).text = "发送验证码"
            }
        }
        showProgressDialog()
        getMViewModel().sms(account)
    }

    /**
     * Gives the base activity the view model class that getMViewModel returns here.
     */
    override fun providerVMClass(): Class<RegisterViewModel>? {
        return RegisterViewModel::class.java
    }

    // Turns every agreement title in the text into a link that opens its page.
    private fun generateSp(content: String): SpannableString {
        val agreement = "《用户注册服务协议》"
        val privcy = "《隐私政策》"
        // The last two span arguments, #00000000, have zero alpha, so the spans get no visible
        // background when pressed or unpressed.
        val highLightColor: Int = Color.parseColor("#177E73")
        val spannableString = SpannableString(content)
        // Each pass links one occurrence. The next search starts at the end of that match, so the
        // same title is never found twice and the loop ends when indexOf returns -1.
        var indexOfKeyword = spannableString.indexOf(agreement)
        while (indexOfKeyword > -1) {
            spannableString.setSpan(
                object : QMUITouchableSpan(
                    highLightColor, highLightColor,
                    Color.parseColor("#00000000"),
                    Color.parseColor("#00000000")
                ) {
                    override fun onSpanClick(widget: View) {
                        // mContext comes from the base class. If it is null, a tap does nothing.
                        mContext?.let { context ->
                            val intent = Intent(context, WebActivity::class.java)
                            // WebActivity receives the page title and address as one Params object
                            // under the "param" key.
                            intent.putExtra(
                                "param", WebActivity.Params(
                                    "用户注册服务协议", "http://api.example/api/xy/xy?type=3"
                                )
                            )
                            context.startActivity(intent)
                        }
                    }
                },
                indexOfKeyword,
                indexOfKeyword + agreement.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // Moves the search past the span just set.
            indexOfKeyword =
                spannableString.indexOf(agreement, indexOfKeyword + agreement.length)
        }
        // Links the privacy-policy title in the same way, with its own title and type parameter.
        indexOfKeyword = spannableString.indexOf(privcy)
        while (indexOfKeyword > -1) {
            spannableString.setSpan(
                object : QMUITouchableSpan(
                    highLightColor, highLightColor,
                    Color.parseColor("#00000000"),
                    Color.parseColor("#00000000")
                ) {
                    override fun onSpanClick(widget: View) {
                        mContext?.let { context ->
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra(
                                "param", WebActivity.Params(
                                    "隐私政策", "http://api.example/api/xy/xy?type=1"
                                )
                            )
                            context.startActivity(intent)
                        }
                    }
                },
                indexOfKeyword,
                indexOfKeyword + privcy.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            indexOfKeyword =
                spannableString.indexOf(privcy, indexOfKeyword + privcy.length)
        }
        // The text passed in from initData contains each title once, so two spans are set.
        return spannableString
    }

}
