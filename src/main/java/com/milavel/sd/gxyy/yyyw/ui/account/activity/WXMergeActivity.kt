/*
 * Runs a two-step screen that links the account named by Params.unionId to a phone number and then
 * sets a login password. In step one, the phone is validated, an SMS code is requested through the
 * view model, and phone, code and unionId go to merge as a multipart form. Step two is shown by
 * hiding setup1Layout and showing setup2Layout; it sends the password with the same phone and code
 * plus all Params fields to setPwd. Results arrive through the LiveData observers registered in
 * startObserve, and failures through onError. The sendSecurityCode view's tag is shared state:
 * null allows a request, true means one is pending, false means its countdown is running.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.activity

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.net.bean.ErrorBean
import com.milavel.sd.gxyy.yyyw.ui.account.bean.User
import com.milavel.sd.gxyy.yyyw.ui.account.viewmodel.WXViewModel
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils
import com.milavel.sd.gxyy.yyyw.view.DialogView
import java.io.Serializable
import okhttp3.MultipartBody

class WXMergeActivity : AccountBaseActivity<WXViewModel>(), View.OnClickListener {

    /**
     * Serializable so it can travel in the launch Bundle under the "param" key; commit sends all
     * three fields, next sends only unionId.
     */
    data class Params(
        var unionId: String,
        var nickName: String,
        var headImgUrl: String
    ) : Serializable

    /**
     * Stays null unless initBundle finds it, and in that case initBundle returns false, yet next
     * and commit still guard against null.
     */
    private var mParams: Params? = null
    /**
     * A new timer is built for each accepted code request, but only the sms observer starts it, so
     * a failed request leaves it unstarted.
     */
    private var mTimer: CountDownTimer? = null


    override fun initBundle(bundle: Bundle?): Boolean {
        // A missing bundle or a missing key both give null; a value of another type under "param"
        // would make the cast throw.
        mParams = if (bundle?.getSerializable("param") != null) bundle?.getSerializable("param") as Params else null
        if (mParams == null) {
            SimpleToast.show("缺少参数")
            return false
        }
        return super.initBundle(bundle)
    }

    override fun getContentView(): Int {
        return R.layout.activity_wechat_merge_layout
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<TextView>(R.id.titleTv)!!.text = "绑定手机号"
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        val mSendCode = findViewById<TextView>(R.id.sendSecurityCode)
        mSendCode.setOnClickListener(this)
        findViewById<Button>(R.id.btNext).setOnClickListener(this)
        findViewById<Button>(R.id.btEnsure).setOnClickListener(this)
        // Both the phone and code fields share tw, so btNext is recomputed when either changes;
        // tw2 does the same for the two password fields and btEnsure.
        findViewById<EditText>(R.id.accountEdt).addTextChangedListener(tw)
        findViewById<EditText>(R.id.securityCodeEdt).addTextChangedListener(tw)
        findViewById<EditText>(R.id.pwd1Edt).addTextChangedListener(tw2)
        findViewById<EditText>(R.id.pwd2Edt).addTextChangedListener(tw2)
    }

    override fun onClick(v: View) {
        // Compares by identity against views looked up on each click; any other view falls through
        // and does nothing.
        if (v === findViewById<View>(R.id.titleBack)) {
            finish()
            return
        } else if (v === findViewById<View>(R.id.sendSecurityCode)) {
            getSmsCode()
            return
        } else if (v === findViewById<View>(R.id.btNext)) {
            next()
            return
        } else if (v === findViewById<View>(R.id.btEnsure)) {
            commit()
            return
        }
    }

    override fun onBackPressed() {
        // Back from step two asks for confirmation, since no password is set yet; only the
        // dialog's confirm callback calls super.onBackPressed. From step one, back leaves at once.
        if (findViewById<LinearLayout>(R.id.setup2Layout).visibility == View.VISIBLE) {
            DialogView.showPubTipDialog(
                mContext, "您还未设置登录密码，是否确认退出？",
                "点错了", "确定退出",
                { view ->
                    super.onBackPressed()
                }
            )
            return
        }
        super.onBackPressed()
    }

    override fun startObserve() {
        super.startObserve()
        // Setting the tag to false keeps the send lock while counting down, and the timer starts
        // here rather than at request time, so the countdown only runs after a code was actually
        // sent.
        mViewModel.sms.observe(this, Observer<Any> { t ->
            dismissProgressDialog()
            Toast.makeText(this, "验证码发送成功", Toast.LENGTH_SHORT).show()
            findViewById<TextView>(R.id.sendSecurityCode).tag = false
            mTimer?.start()
            findViewById<EditText>(R.id.securityCodeEdt).requestFocus()
        })
        // On a successful merge the user is logged in through AccountHelper and the screen moves
        // to step two instead of finishing, because a password still has to be set.
        mViewModel.mergeData.observe(this, Observer<User> { t ->
            dismissProgressDialog()
            SimpleToast.show("绑定成功")
            findViewById<TextView>(R.id.titleTv).text = "设置登录密码"
            AccountHelper.login(t)
            findViewById<LinearLayout>(R.id.setup1Layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.setup2Layout).visibility = View.VISIBLE

        })
        // The return value of AccountHelper.login decides between logSucceed and a failure toast;
        // the activity is not finished in either case.
        mViewModel.setData.observe(this, Observer<User> { t ->
            dismissProgressDialog()
            if (AccountHelper.login(t)) {
                logSucceed()
            } else {
                Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        // A lock set for a code request that never started the countdown is released.
        if (findViewById<TextView>(R.id.sendSecurityCode).tag == true) {
            findViewById<TextView>(R.id.sendSecurityCode).tag = null
        }
        // A failure of type TYPE_MERGE is still routed to step two, like a success but without
        // logging the user in.
        if (error.type == WXViewModel.TYPE_MERGE) {
            SimpleToast.show("请设置密码")
            findViewById<LinearLayout>(R.id.setup1Layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.setup2Layout).visibility = View.VISIBLE
        }
    }

    private fun getSmsCode() {
        val phone = findViewById<EditText>(R.id.accountEdt).text.toString()
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT)
                .show()
            findViewById<EditText>(R.id.accountEdt).requestFocus()
            return
        }

        if (!StringUtils.isValidPhone(phone)) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT)
                .show()
            findViewById<EditText>(R.id.accountEdt).requestFocus()
            return
        }
        // Only a null tag lets a new request through; true (pending) or false (counting down)
        // shows the slow-down toast instead.
        if (findViewById<TextView>(R.id.sendSecurityCode).tag == null) {
            findViewById<TextView>(R.id.sendSecurityCode).tag = true
            // Runs 60000 ms with 1000 ms ticks; onTick shows whole seconds left, e.g. l = 59400
            // gives "59s", and onFinish clears the tag and restores the label so a new request is
            // allowed.
            mTimer = object : CountDownTimer(60000, 1000) {
                override fun onTick(l: Long) {
                    findViewById<TextView>(R.id.sendSecurityCode).text =
                        String.format("%ds", l / 1000)
                }

                override fun onFinish() {
                    findViewById<TextView>(R.id.sendSecurityCode).tag = null
                    findViewById<TextView>(R.id.sendSecurityCode).text = "获取验证码"
                }
            }
            requestSms(phone)
        } else {
            // The literal 0 is the value of Toast.LENGTH_SHORT.
            Toast.makeText(this, "别激动,休息一下呗!", 0).show()
        }
    }

    private fun requestSms(phone: String) {
        // On success, the sms observer dismisses this dialog.
        showProgressDialog()
        mViewModel?.sms(
            phone,
            6
        )
    }

    private fun next() {
        val phone = findViewById<EditText>(R.id.accountEdt).text.toString()
        val securityCode = findViewById<EditText>(R.id.securityCodeEdt).text.toString()
        // The phone is not re-checked here; btNext is only enabled once tw has found a valid phone
        // and a non-empty code.
        if (TextUtils.isEmpty(securityCode)) {
            findViewById<View>(R.id.securityCodeEdt).requestFocus()
            SimpleToast.show("请输入验证码")
            return
        }
        val params = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("phone", phone)
            .addFormDataPart("code", securityCode)
        // Falls back to an empty unionId if mParams is null.
        params.addFormDataPart("unionId", mParams?.unionId ?: "")
        showProgressDialog()
        mViewModel?.merge(params.build())
    }

    private fun commit() {
        // Phone and code are read from the step-one fields, which keep their text while hidden.
        val phone = findViewById<EditText>(R.id.accountEdt).text.toString()
        val securityCode = findViewById<EditText>(R.id.securityCodeEdt).text.toString().trim()
        val pwd1 = findViewById<EditText>(R.id.pwd1Edt).text.toString().trim()
        val pwd2 = findViewById<EditText>(R.id.pwd2Edt).text.toString().trim()
        if (TextUtils.isEmpty(pwd1)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT)
                .show()
            findViewById<EditText>(R.id.pwd1Edt).requestFocus()
            return
        }
        // Checked after trimming, with inclusive bounds: 6 and 16 characters pass, while 5 or 17
        // fail.
        if (pwd1.length > 16 || pwd1.length < 6) {
            Toast.makeText(this, "密码格式为6-16位数字，字母或符号", Toast.LENGTH_SHORT)
                .show()
            findViewById<EditText>(R.id.pwd1Edt).requestFocus()
            return
        }
        if (TextUtils.isEmpty(pwd2)) {
            Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT)
                .show()
            findViewById<EditText>(R.id.pwd2Edt).requestFocus()
            return
        }
        if (pwd1 != pwd2) {
            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT)
                .show()
            findViewById<EditText>(R.id.pwd2Edt).requestFocus()
            return
        }
        // With no Params, nothing is sent and no message is shown.
        if (mParams != null) {
            val params = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("phone", phone)
                .addFormDataPart("code", securityCode)
                .addFormDataPart("pwd", pwd1)
                .addFormDataPart("pwd1", pwd1)
                .addFormDataPart("unionId", mParams!!.unionId)
                .addFormDataPart("nickName", mParams!!.nickName)
                .addFormDataPart("headImgUrl", mParams!!.headImgUrl)
            showProgressDialog()
            mViewModel.setPwd(params.build())
        }
    }

    private fun logSucceed() {
        Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT)
            .show()
        // Reports success to the caller, but the activity stays open here.
        setResult(Activity.RESULT_OK)
        sendLocalReceiver()
    }

    override fun providerVMClass(): Class<WXViewModel> = WXViewModel::class.java

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops any further onTick or onFinish from touching the
        // views after destruction.
        mTimer?.cancel()
        super.onDestroy()
    }

    val tw: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}
        // Rereads both fields instead of using the changed text, so a change in either field gives
        // the same outcome.
        override fun onTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            val phone = findViewById<EditText>(R.id.accountEdt).text.toString().trim()
            val code =
                findViewById<EditText>(R.id.securityCodeEdt).text.toString().trim()
            findViewById<Button>(R.id.btNext).isEnabled = (!TextUtils.isEmpty(phone) && StringUtils.isValidPhone(phone) && !TextUtils.isEmpty(code))
        }
        override fun afterTextChanged(arg0: Editable) {}
    }

    val tw2: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}
        override fun onTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            val pwd1 =
                findViewById<EditText>(R.id.pwd1Edt).text.toString().trim()
            val pwd2 =
                findViewById<EditText>(R.id.pwd2Edt).text.toString().trim()

            // Only checks that both fields are non-empty after trimming; length and matching are
            // enforced in commit.
            findViewById<Button>(R.id.btEnsure).isEnabled = !TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(
                pwd2
            )
        }
        override fun afterTextChanged(arg0: Editable) {}
    }
}
