/*
 * Runs phone-number-plus-SMS-code login inside a fragment backed by LoginViewModel. Taps on the
 * send button and the login button validate the inputs, show a progress dialog, and call the view
 * model. Results arrive through two LiveData observers that close the dialog. The code-sent
 * observer starts the resend countdown. The login observer stores the account and opens
 * MainActivity. The number last logged in with is read back from SharedPreferences to prefill the
 * phone field, and a server error with code 20007 sends the entered phone and code to
 * SetPwdActivity instead.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.umeng.analytics.MobclickAgent
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.main.MainActivity
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.net.bean.ErrorBean
import com.milavel.sd.gxyy.yyyw.ui.account.activity.SetPwdActivity
import com.milavel.sd.gxyy.yyyw.ui.account.bean.User
import com.milavel.sd.gxyy.yyyw.ui.account.viewmodel.LoginViewModel
import com.milavel.sd.gxyy.yyyw.utils.SharedPreferencesHelper
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class LoginSmsFragment: BaseVMFragment<LoginViewModel>(){
    /**
     * One watcher is shared by both the phone and the code fields, so an edit to either one
     * re-evaluates the login button.
     */
    private val textWatcher=object : TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            // The button is enabled only when both fields hold at least one character. Format is
            // not checked here; smsLogin does that on click.
            requireView().findViewById<Button>(R.id.loginBtn).isEnabled=requireView().findViewById<EditText>(R.id.accountEdt).text.isNotEmpty() &&  requireView().findViewById<EditText>(R.id.securityCodeEdt).text.isNotEmpty()
        }

    }
    override fun getLayoutId() = R.layout.fragment_login_sms_layout

    override fun providerVMClass() = LoginViewModel::class.java

    override fun initWidget(root: View) {
        super.initWidget(root)
      requireView().findViewById<EditText>(R.id.accountEdt).addTextChangedListener(textWatcher)
        requireView().findViewById<EditText>(R.id.securityCodeEdt).addTextChangedListener(textWatcher)
        requireView().findViewById<TextView>(R.id.sendSecurityCode).setOnClickListener {
            getSmsCode()
        }
        requireView().findViewById<Button>(R.id.loginBtn).setOnClickListener {
            smsLogin()
        }
        // The key and the empty default match the value written after a successful login in
        // startObserve. A first launch therefore shows an empty field.
        val it1 = SharedPreferencesHelper.get(mContext, "loginAccount", "")
        requireView().findViewById<EditText>(R.id.accountEdt).setText(it1 as CharSequence)
        // Puts the cursor after the prefilled number, so typing continues at its end.
        requireView().findViewById<EditText>(R.id.accountEdt).setSelection(requireView().findViewById<EditText>(R.id.accountEdt).text.length)
    }
    override fun initData() {
        super.initData()
        // LinkMovementMethod is needed for the clickable spans from generateSp to receive taps.
        requireView().findViewById<TextView>(R.id.tv_protocal).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.tv_protocal).text =generateSp("登录即表示同意《用户服务协议》及《隐私政策》")
    }
    override fun onError(error: ErrorBean) {
        super.onError(error)
        // Only code 20007 is handled here. Every other error gets just the base class handling
        // from super.onError.
        if (error.code==20007){
            if (mContext!=null){
                val phone = requireView().findViewById<EditText>(R.id.accountEdt).text.toString()
                val smsCode =requireView(). findViewById<EditText>(R.id.securityCodeEdt).text.toString()
                val intent=Intent(mContext,SetPwdActivity::class.java)
                // Both the phone and the code as currently typed are passed on, so the next screen
                // can reuse them without asking again.
                intent.putExtra("isRegister",true)
                intent.putExtra("phone",phone)
                intent.putExtra("smsCode",smsCode)
                startActivity(intent)
            }
        }
    }
    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            // Fires once the view model reports the code was sent. Only then is the button
            // disabled and the timer built in getSmsCode started, so a failed request leaves the
            // button usable.
            sms.observe(this@LoginSmsFragment){
                dismissProgressDialog()
                SimpleToast.show("验证码发送成功！")
                requireView().findViewById<TextView>(R.id.sendSecurityCode).isEnabled=false
                mTimer?.start()
                requireView().findViewById<EditText>(R.id.securityCodeEdt).requestFocus()
            }
            smsLoginResponse.observe(this@LoginSmsFragment){
                dismissProgressDialog()
                // AccountHelper.login decides success from the response. A false result shows a
                // failure toast and leaves the user on this screen.
                if(AccountHelper.login(it)){
                    SimpleToast.show("登录成功")
                    // The trimmed number saved here is what initWidget reads to prefill the field
                    // next time.
                    SharedPreferencesHelper.set(mContext,"loginAccount",requireView().findViewById<EditText>(R.id.accountEdt).text.toString().trim())
                    MobclickAgent.onProfileSignIn(it.id)
                    mContext?.startActivity(Intent(mContext,MainActivity::class.java))
                    // Finishes the hosting activity so Back from MainActivity does not return to
                    // login.
                    activity?.finish()
                }else{
                    SimpleToast.show("登录失败")
                }
            }
        }
    }
    /**
     * Built fresh by each getSmsCode call but started only by the sms observer. It stays null
     * until the first valid send.
     */
    private var mTimer: CountDownTimer? =null
    override fun onDestroy() {
        // Cancels the countdown so no further ticks or finish callbacks run after the fragment is
        // destroyed.
        mTimer?.cancel()
        super.onDestroy()
    }
    /**
     * Validates the number (empty, then format) before anything is sent. Either failure refocuses
     * the phone field and returns without touching the timer.
     */
    private fun getSmsCode(){
        val phone = requireView().findViewById<EditText>(R.id.accountEdt).text.toString()
        if (TextUtils.isEmpty(phone)){
            SimpleToast.show("请输入手机号")
            requireView().findViewById<EditText>(R.id.accountEdt).requestFocus()
            return
        }
        if (!StringUtils.isValidPhone(phone)){
            SimpleToast.show("手机号格式不正确")
            requireView().findViewById<EditText>(R.id.accountEdt).requestFocus()
            return
        }
        // Counts 60 seconds in 1-second ticks. onTick divides the remaining milliseconds by 1000
        // with integer division, so 45300 ms shows "45s". onFinish re-enables the button and
        // restores its label.
        mTimer=object : CountDownTimer(60000,1000){
                override fun onTick(millisUntilFinished: Long) {
                    requireView().findViewById<TextView>(R.id.sendSecurityCode).text=String.format("%ds", millisUntilFinished / 1000)
                }

                override fun onFinish() {
                    requireView().findViewById<TextView>(R.id.sendSecurityCode).isEnabled=true
                    requireView().findViewById<TextView>(R.id.sendSecurityCode).text="获取验证码"
                }

            }
        showProgressDialog()
        mViewModel.sms(phone)

    }
    /**
     * Checks run in a fixed order: protocol checkbox, empty phone, phone format, then empty code.
     * Only the first failing check shows its toast, and no request is made.
     */
    private fun smsLogin(){
        if (!requireView().findViewById<CheckBox>(R.id.selectProtocol).isChecked) {
            SimpleToast.show("请阅读并同意《用户服务协议》及《隐私政策》,如同意请点击勾选")
            return
        }
        val phone = requireView().findViewById<EditText>(R.id.accountEdt).text.toString()
        val smsCode = requireView().findViewById<EditText>(R.id.securityCodeEdt).text.toString()
        if (TextUtils.isEmpty(phone)){
            SimpleToast.show("请输入手机号")
            requireView().findViewById<EditText>(R.id.accountEdt).requestFocus()
            return
        }
        if (!StringUtils.isValidPhone(phone)){
            SimpleToast.show("手机号格式不正确")
            requireView().findViewById<EditText>(R.id.accountEdt).requestFocus()
            return
        }
        if (TextUtils.isEmpty(smsCode)){
            SimpleToast.show("请输入验证码")
            requireView().findViewById<EditText>(R.id.securityCodeEdt).requestFocus()
            return
        }
        showProgressDialog()
        mViewModel.smsLogin(phone = phone, code = smsCode)
    }
    /**
     * Turns each agreement title in the given text into a tappable span that opens WebActivity
     * with that title and its page address. Each span has a fixed link color and a transparent
     * background for both its normal and pressed states.
     */
    private fun generateSp(string:String):SpannableString {
        val normalColor = Color.parseColor("#177E73")
        val start = Color.parseColor("#00000000")
        val pressColor = Color.parseColor("#00000000")
        val sp = SpannableString(string)
        kotlin.run {
            var searchFrom=0
            // Loops so that every occurrence of the title gets a span, not only the first.
            while (true){
                val index1=string.indexOf("《用户服务协议》",searchFrom)
                if (index1>-1){
                    sp.setSpan(object : QMUITouchableSpan(normalColor,normalColor,start,pressColor){
                        override fun onSpanClick(widget: View) {
                            mContext?.let {context->
                                val params = WebActivity.Params("用户服务协议",
                                    "http://api.example/api/xy/xy?type=2")
                                val intent = Intent(context, WebActivity::class.java)
                                intent.putExtra("param", params)
                                context.startActivity(intent)
                            }
                        }

                    },index1,index1+8,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    // Moving searchFrom past the match keeps indexOf from finding the same
                    // position again and looping forever.
                    searchFrom = index1 + 8
                }else{
                    break
                }
            }

        }
        kotlin.run {
            var searchFrom=0
            while (true){
                val index1=string.indexOf("《隐私政策》",searchFrom)
                if (index1>-1){
                    sp.setSpan(object : QMUITouchableSpan(normalColor,normalColor,start,pressColor){
                        override fun onSpanClick(widget: View) {
                            mContext?.let {context->
                                val params = WebActivity.Params("隐私政策",
                                    "http://api.example/api/xy/xy?type=1")
                                val intent = Intent(context, WebActivity::class.java)
                                intent.putExtra("param", params)
                                context.startActivity(intent)
                            }
                        }

                    },index1,index1+6,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    searchFrom = index1 + 6
                }else{
                    break
                }
            }
        }
        return sp
    }
}
