/*
 * Handles the phone check for recovering or changing a password. The user enters a phone, requests
 * an SMS code, then submits the phone and code to ResetPwdCheckViewModel. The isUpdate extra picks
 * both the title and the SMS type. The countdown timer is built when a code is requested but only
 * starts once the sms response arrives, which keeps the send button disabled for 60 seconds. A
 * successful check stores the returned token and uid as the logged-in user and opens
 * SetPwdActivity in reset mode.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.ui.account.bean.User
import com.milavel.sd.gxyy.yyyw.ui.account.viewmodel.ResetPwdCheckViewModel
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

/**
 * 找回密码-验证手机号
 */
class ForgotPwdCheckActivity : BaseVMActivity<ResetPwdCheckViewModel>() {


	/**
	 * True when opened for a password change; it is false when the bundle or the key is missing.
	 */
	private var isUpdate = false
	private var mTimer: CountDownTimer? = null
	override fun getContentView(): Int {
		return R.layout.activity_reset_pwd_check_layout
	}

	override fun providerVMClass(): Class<ResetPwdCheckViewModel>? {
		return ResetPwdCheckViewModel::class.java
	}

	override fun initBundle(bundle: Bundle?): Boolean {
		isUpdate = bundle?.getBoolean("isUpdate") ?: false
		return super.initBundle(bundle)
	}

	override fun initWidget() {
		findViewById<ImageView>(R.id.titleBack).setOnClickListener { finish() }
		findViewById<TextView>(R.id.sendSecurityCode).setOnClickListener { getSmsCode() }
		findViewById<Button>(R.id.btNext).setOnClickListener { checkPhone() }
		findViewById<TextView>(R.id.titleTv).text = if (isUpdate) "修改密码" else "找回密码"
	}

	override fun startObserve() {
		super.startObserve()
		val mViewModel = getMViewModel()
		mViewModel.sms.observe(this) {
			dismissProgressDialog()
			SimpleToast.show("验证码发送成功！")
			findViewById<TextView>(R.id.sendSecurityCode).isEnabled = false
			// The null-safe call starts the countdown only if getSmsCode has already created the
			// timer.
			mTimer?.run {
				start()
			}
			findViewById<EditText>(R.id.securityCodeEdt).requestFocus()
		}
		mViewModel.checkPhoneResponse.observe(this) {
			dismissProgressDialog()
			val user = User()
			user.token = it.token
			user.id = it.uid
			// The login result decides the flow; on failure the user stays on this screen to try
			// again.
			val login = AccountHelper.login(user)
			if (login) {
				SimpleToast.show("验证成功，请设置新密码！")
				startActivity(Intent(this, SetPwdActivity::class.java).apply {
					this.putExtra("isReset", true)
				})
				finish()
			} else {
				SimpleToast.show("验证失败！")
			}

		}
	}

	/**
	 * Cancels any running countdown so its ticks stop touching views after the activity is gone.
	 */
	override fun onDestroy() {
		mTimer?.cancel()
		super.onDestroy()
	}


	/**
	 * Checks in order for an empty phone, a bad phone format and an empty code. It focuses the
	 * offending field and stops at the first failure before sending the request.
	 */
	private fun checkPhone() {
		val etPhone = findViewById<EditText>(R.id.accountEdt).text.toString()
		val etCode = findViewById<EditText>(R.id.securityCodeEdt).text.toString()

		if (TextUtils.isEmpty(etPhone)) {
			SimpleToast.show("请输入手机号")
			findViewById<EditText>(R.id.accountEdt).requestFocus()
			return
		}
		if (!StringUtils.isValidPhone(etPhone)) {
			SimpleToast.show("手机号格式不正确")
			findViewById<EditText>(R.id.accountEdt).requestFocus()
			return
		}
		if (TextUtils.isEmpty(etCode)) {
			SimpleToast.show("请输入验证码")
			findViewById<EditText>(R.id.securityCodeEdt).requestFocus()
			return
		}
		showProgressDialog()
		getMViewModel().resetCheckPhone(etPhone, etCode)
	}

	private fun getSmsCode() {
		val etPhone = findViewById<EditText>(R.id.accountEdt).text.toString()
		if (TextUtils.isEmpty(etPhone)) {
			SimpleToast.show("请输入手机号")
			findViewById<EditText>(R.id.accountEdt).requestFocus()
			return
		}
		if (!StringUtils.isValidPhone(etPhone)) {
			SimpleToast.show("手机号格式不正确")
			findViewById<EditText>(R.id.accountEdt).requestFocus()
			return
		}
		// Counts down 60 s in 1 s steps and labels the button with the whole seconds left, so
		// 59000 ms shows 59s. On finish it re-enables the button and restores its text.
		mTimer = object : CountDownTimer(60000, 1000) {
			override fun onTick(millisUntilFinished: Long) {
				findViewById<TextView>(R.id.sendSecurityCode).text =
					String.format("%ds", millisUntilFinished / 1000)
			}

			override fun onFinish() {
				findViewById<TextView>(R.id.sendSecurityCode).isEnabled = true
				findViewById<TextView>(R.id.sendSecurityCode).text = "发送验证码"
			}
		}
		showProgressDialog()
		// SMS type: 9 for changing the password, 3 for resetting it
		getMViewModel().smsResetPwd(etPhone, if (isUpdate) 9 else 3)
	}

}
