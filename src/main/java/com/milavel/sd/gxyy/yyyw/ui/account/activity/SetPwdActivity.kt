/*
 * Collects a new password twice and submits it either as the last registration step or as a
 * password reset, depending on intent extras. initBundle reads the flags plus the phone and SMS
 * code from the previous screen. commit validates the fields and calls the matching ViewModel
 * method. startObserve handles whichever response LiveData emits, and those observers are the only
 * place the progress dialog shown in commit is dismissed.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.main.MainActivity
import com.milavel.sd.gxyy.yyyw.ui.account.viewmodel.SetPwdViewModel
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.StringUtils

class SetPwdActivity : AccountBaseActivity<SetPwdViewModel>() {

    /**
     * Picks the success path in the setPwdResponse observer: true opens LoginActivity and finishes
     * this screen, false opens MainActivity.
     */
    private var isReset = false
    /**
     * Picks which request commit sends and the title text; when true, initBundle also demands
     * phone and smsCode.
     */
    private var isRegister = false

    var phone = ""
    var smsCode = ""

    /**
     * Returns false instead of deferring to super when registering with an empty phone or smsCode;
     * missing string extras have already become empty strings through the elvis fallback.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        isReset = intent.getBooleanExtra("isReset", false)
        isRegister = intent.getBooleanExtra("isRegister", false)
        phone = intent.getStringExtra("phone") ?: ""
        smsCode = intent.getStringExtra("smsCode") ?: ""

        if (isRegister) {
            if (phone.isEmpty() || smsCode.isEmpty()) {
                return false
            }
        }

        return super.initBundle(bundle)
    }

    override fun initWidget() {
        findViewById<ImageView>(R.id.titleBack).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.btEnsure).setOnClickListener {
            commit()
        }
    }

    override fun initData() {
        super.initData()

        if (isRegister) {
            findViewById<TextView>(R.id.setPwdTitle).text = "请设置密码"
        } else {
            findViewById<TextView>(R.id.setPwdTitle).text = "设置新密码"
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_register_set_pwd_layout
    }

    override fun startObserve() {
        super.startObserve()
        getMViewModel().apply {
            setPwdResponse.observe(this@SetPwdActivity) {
                dismissProgressDialog()
                // Neither MainActivity path, here or in the register observer, finishes this
                // activity; both call sendLocalReceiver after starting it.
                if (isReset) {
                    SimpleToast.show("设置成功，请使用新密码登录")

                    startActivity(Intent(this@SetPwdActivity, LoginActivity::class.java))
                    finish()
                } else {
                    SimpleToast.show("密码设置成功！")
                    startActivity(Intent(this@SetPwdActivity, MainActivity::class.java))
                    sendLocalReceiver()
                }
            }

            registerResponse.observe(this@SetPwdActivity) {
                dismissProgressDialog()
                // The register result goes through AccountHelper.login, and only a true return
                // counts as success; false shows a generic error toast.
                if (AccountHelper.login(it)) {
                    SimpleToast.show("设置成功！")
                    startActivity(Intent(this@SetPwdActivity, MainActivity::class.java))
                    sendLocalReceiver()
                } else {
                    SimpleToast.show("出现了未知错误，稍后再试试吧~")
                }
            }
        }
    }

    //提交密码
    private fun commit() {
        // Checks stop at the first failure, in this order: first field empty, first field rejected
        // by isValidPwd, second field empty, fields differ. Only the first field goes through
        // isValidPwd; the second passes only by equalling it.
        val pwd1 = findViewById<EditText>(R.id.pwd1Edt).text.toString()
        val pwd2 = findViewById<EditText>(R.id.pwd2Edt).text.toString()

        if (TextUtils.isEmpty(pwd1)) {
            SimpleToast.show("请输入密码")
            findViewById<EditText>(R.id.pwd1Edt).requestFocus()
            return
        }

        if (!StringUtils.isValidPwd(pwd1)) {
            SimpleToast.show("密码必须由6-16位数字和字母组成")
            return
        }

        if (TextUtils.isEmpty(pwd2)) {
            SimpleToast.show("请再次输入密码")
            findViewById<EditText>(R.id.pwd2Edt).requestFocus()
            return
        }

        if (pwd1 != pwd2) {
            SimpleToast.show("两次密码不一致，请重新设置")
            return
        }

        showProgressDialog()

        // resetPwd sends no phone or code, and its result arrives through setPwdResponse.
        if (isRegister) {
            getMViewModel().register(phone, smsCode, pwd1, pwd2)
        } else {
            getMViewModel().resetPwd(pwd1, pwd2)
        }
    }

    override fun providerVMClass() = SetPwdViewModel::class.java
}
