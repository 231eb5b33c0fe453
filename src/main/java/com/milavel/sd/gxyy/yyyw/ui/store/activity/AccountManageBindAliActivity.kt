/*
 * Screen for binding an account: the user enters the account and a real name, a title-bar tap
 * checks both and sends them through StoreBindAccountViewModel, and the response observer updates
 * the stored user and closes the screen. The progress dialog opened before the request is closed
 * only in that observer.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreBindAccountViewModel
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast

class AccountManageBindAliActivity : BaseVMActivity<StoreBindAccountViewModel>() {

    override fun getContentView(): Int {
        return R.layout.activity_acount_manage_bind_ali_account_layout
    }

    override fun providerVMClass(): Class<StoreBindAccountViewModel> {
        return StoreBindAccountViewModel::class.java
    }

    override fun initWidget() {
        findViewById<ImageView>(R.id.titleBack).setOnClickListener {
            finish()
        }
        // The account field is checked before the name field, so only the first empty field is
        // reported and no request is sent.
        findViewById<TextView>(R.id.titleRight).setOnClickListener {
            val account = findViewById<EditText>(R.id.accountEdt).text.toString()
            if (account.isEmpty()){
                SimpleToast.show("请输入您要绑定的支付宝账号")
                return@setOnClickListener
            }
            val name = findViewById<EditText>(R.id.nameEdt).text.toString()
            if (name.isEmpty()){
                SimpleToast.show("请输入您的真实姓名")
                return@setOnClickListener
            }
            showProgressDialog()
            mViewModel.bindAliAccount(account,name)
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Runs on each response emission. The account saved to the cached user is read from the
        // field at that moment, and AccountHelper.login then stores the updated user.
        mViewModel.bindAliAccountResponse.observe(this, Observer {
            dismissProgressDialog()
            val user = AccountHelper.getUser()
            user.alipay_account = findViewById<EditText>(R.id.accountEdt).text.toString()
            AccountHelper.login(user)
            SimpleToast.show("绑定成功")
            finish()
        })
    }
}
