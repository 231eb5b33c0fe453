/*
 * Runs a phone-number-and-password login screen. Edits in the two text fields set whether the
 * login button is enabled. A click validates the inputs and asks the view model to log in. The
 * observed login response either records the session and opens the main screen, or reports
 * failure. The account field is prefilled with the account saved after the last successful login.
 * The agreement line is built as a spannable string whose two bracketed titles open the matching
 * web page when tapped.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.fragment

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.lifecycle.Observer
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.umeng.analytics.MobclickAgent
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.main.MainActivity
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.ui.account.activity.ForgotPwdCheckActivity
import com.milavel.sd.gxyy.yyyw.ui.account.viewmodel.LoginViewModel
import com.milavel.sd.gxyy.yyyw.utils.SharedPreferencesHelper
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import kotlinx.android.synthetic.main.fragment_login_pwd_layout.*

class LoginPwdFragment : BaseVMFragment<LoginViewModel>() {

    // One watcher is shared by both fields, so an edit to either one recomputes the button state
    // from the current contents of both.
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun afterTextChanged(p0: Editable?) {
            // Only emptiness is checked here; format rules are left to login(), so an enabled
            // button can still be refused.
            loginBtn.isEnabled = accountEdt.text.isNotEmpty() && passwordEdt.text.isNotEmpty()
        }

    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        accountEdt.addTextChangedListener(textWatcher)
        passwordEdt.addTextChangedListener(textWatcher)

        // With the empty default, a first launch leaves the field blank; otherwise the cursor is
        // placed after the restored text, e.g. at index 11 for an 11-character number.
        val savedAccount = SharedPreferencesHelper.get(mContext, "loginAccount", "")
        accountEdt.setText(savedAccount)
        accountEdt.setSelection(savedAccount.length)

        forgotPwd.setOnClickListener {
            mContext?.let {
                it.startActivity(
                    Intent(it, ForgotPwdCheckActivity::class.java)
                )
            }
        }

        loginBtn.setOnClickListener {
            login()
        }
    }

    override fun initData() {
        super.initData()
        tv_protocal.movementMethod = LinkMovementMethod.getInstance() //只有动这个才能点
        // The text must contain the exact bracketed titles that generateSp searches for, or no
        // link is attached.
        tv_protocal.text = generateSp("登录即表示同意《用户服务协议》及《隐私政策》")
    }

    override fun startObserve() {
        super.startObserve()
        // The fragment is the lifecycle owner here. The progress dialog opened in login() is
        // dismissed on every response, whether it succeeds or fails.
        mViewModel.loginResponse.observe(this, Observer {
            dismissProgressDialog()
            // AccountHelper.login decides success from the response. Only then is the trimmed
            // account saved for the next prefill and the user id passed to the analytics sign-in
            // call.
            if (AccountHelper.login(it)) {
                SimpleToast.show("登录成功")
                SharedPreferencesHelper.set(mContext, "loginAccount", accountEdt.text.toString().trim())
                MobclickAgent.onProfileSignIn(it.id)
                mContext?.let { mContext ->
                    mContext.startActivity(
                        Intent(mContext, MainActivity::class.java)
                    )
                }
                // Finishing the host activity after starting the main screen removes the login
                // screen from the back stack.
                activity?.finish()
            } else SimpleToast.show("登录失败")
        })
    }

    private fun login() {
        // The checks run in a fixed order: agreement box, empty phone, phone format, empty
        // password. The first failure shows its message, focuses the field at fault where there is
        // one, and returns before any request is made.
        val select = selectProtocol.isChecked
        if (!select) {
            SimpleToast.show("请阅读并同意《用户服务协议》及《隐私政策》,如同意请点击勾选")
            return
        }
        val account = accountEdt.text.toString()
        val password = passwordEdt.text.toString()
        if (TextUtils.isEmpty(account)) {
            SimpleToast.show("请输入手机号")
            accountEdt.requestFocus()
            return
        } else if (!StringUtils.isValidPhone(account)) {
            SimpleToast.show("手机号格式不正确")
            accountEdt.requestFocus()
            return
        } else if (TextUtils.isEmpty(password)) {
            SimpleToast.show("请输入密码")
            passwordEdt.requestFocus()
            return
        }

        // This dialog is closed in the loginResponse observer.
        showProgressDialog()
        mViewModel.login(account, password)
    }

    override fun getLayoutId(): Int = R.layout.fragment_login_pwd_layout
    override fun providerVMClass(): Class<LoginViewModel>? = LoginViewModel::class.java

    // Scans the text twice, once per title, and attaches a clickable span to each occurrence. Each
    // span opens WebActivity with a Params holding that title and its page address under the
    // "param" extra.
    private fun generateSp(text: String): SpannableString {
        val themeColor = Color.parseColor("#177E73")
        val spanString = SpannableString(text)
        var startIndex = 0
        // Each match moves startIndex past the title so indexOf finds the next occurrence. In the
        // default text the first title starts at 7 and is 8 characters long, so the span covers
        // [7,15) and the search resumes at 15.
        while (true) {
            val index: Int = text.indexOf("《用户服务协议》", startIndex, false)
            if (index > -1) {
                startIndex = index + "《用户服务协议》".length
                val touchSpan: QMUITouchableSpan = object : QMUITouchableSpan(
                    themeColor,
                    themeColor,
                    Color.parseColor("#00000000"),
                    Color.parseColor("#00000000")
                ) {
                    override fun onSpanClick(widget: View) {
                        mContext?.let {
                            val params = WebActivity.Params("用户服务协议", "http://app.example/api/xy/xy?type=2")
                            it.startActivity(
                                Intent(it, WebActivity::class.java).apply { putExtra("param", params) })
                        }
                    }
                }
                // An inclusive start and exclusive end mean text typed just before a title joins
                // the span, while text typed just after it does not.
                spanString.setSpan(touchSpan, index, startIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            } else {
                break
            }
        }
        // The reset lets the second title be searched from the beginning of the text.
        startIndex = 0
        while (true) {
            val index: Int = text.indexOf("《隐私政策》", startIndex, false)
            if (index > -1) {
                startIndex = index + "《隐私政策》".length
                val touchSpan: QMUITouchableSpan = object : QMUITouchableSpan(
                    themeColor,
                    themeColor,
                    Color.parseColor("#00000000"),
                    Color.parseColor("#00000000")
                ) {
                    override fun onSpanClick(widget: View) {
                        mContext?.let {
                            val params = WebActivity.Params("隐私政策", "http://app.example/api/xy/xy?type=1")
                            it.startActivity(
                                Intent(it, WebActivity::class.java).apply { putExtra("param", params) })
                        }
                    }
                }
                // The same range rule applies here; in the default text this span covers [16,22).
                spanString.setSpan(touchSpan, index, startIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            } else {
                break
            }
        }
        return spanString
    }
}
