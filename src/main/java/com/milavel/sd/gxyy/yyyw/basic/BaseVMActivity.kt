/*
 * Base activity that obtains the view model class named by providerVMClass, registers it as a
 * lifecycle observer and forwards each non-null mException value to onError. If providerVMClass
 * returns null, mViewModel stays unassigned, and isInitialized guards the observe and teardown
 * steps. For two error codes, onError logs out and leads to LoginActivity; checkLogin offers the
 * same redirect as a guard.
 */
package com.milavel.sd.gxyy.yyyw.basic

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.net.bean.ErrorBean
import com.milavel.sd.gxyy.yyyw.ui.account.activity.LoginActivity
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.view.DialogView

abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {

    protected lateinit var mViewModel: VM
    /**
     * Reading this before initVM assigns it, or after providerVMClass returned null, throws
     * UninitializedPropertyAccessException.
     */
    @JvmName("requireMViewModel") fun getMViewModel() = mViewModel

    fun isInitialized(): Boolean {
        return ::mViewModel.isInitialized
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the view model is already assigned while the base class's
        // creation code runs.
        initVM()
        super.onCreate(savedInstanceState)
        //添加请求监听，统一处理通用的错误等
        startObserve()
    }

    protected fun initVM() {
        providerVMClass()?.let {
            mViewModel = ViewModelProviders.of(this).get(it)
            // Paired with the removeObserver call in onDestroy.
            lifecycle.addObserver(mViewModel)
        }
    }

    protected abstract fun providerVMClass(): Class<VM>?

    open fun startObserve() {
        if (isInitialized()) {
            mViewModel.mException.observe(this, Observer {
                it?.let { l -> onError(l) }
            })
        }
    }

    open fun onError(error: ErrorBean) {
        dismissProgressDialog()
        // Codes other than the two below do nothing beyond dismissing the dialog.
        when (error.code) {
            10002 -> {
                AccountHelper.logout(View(this), null)
                mContext?.let {
                    it.startActivity(Intent(it, LoginActivity::class.java))
                }
            }
            10154 -> {
                AccountHelper.logout(View(this), null)
                // Unlike 10002, LoginActivity opens only when the user taps the confirm button;
                // cancel does nothing.
                DialogView.showPubTipDialog(this, error.msg, "取消", "去登录", { _ ->
                    mContext?.let {
                        it.startActivity(Intent(it, LoginActivity::class.java))
                    }
                }) { _ -> }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isInitialized()) {
            lifecycle.removeObserver(mViewModel)
        }
    }

    protected fun checkLogin(): Boolean {
        // Returns false after a toast and a login launch, so callers can bail out with if
        // (!checkLogin()) return.
        return if (!AccountHelper.isLogin()) {
            SimpleToast.show("请登录")
            startActivity(Intent(this, LoginActivity::class.java))
            false
        } else {
            true
        }
    }

}
