/*
 * Fragment counterpart of the view-model base activity: initWidget obtains the view model named by
 * providerVMClass, registers it with the fragment lifecycle and forwards each non-null mException
 * value to onError. It also keeps one cached loading dialog in mTipDialog, which onError dismisses
 * and onDestroy dismisses and clears. If providerVMClass returns null, all view-model steps are
 * skipped through isInitialized checks.
 */
package com.milavel.sd.gxyy.yyyw.basic

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.net.bean.ErrorBean
import com.milavel.sd.gxyy.yyyw.ui.account.activity.LoginActivity
import com.milavel.sd.gxyy.yyyw.view.DialogView

abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment() {
    /**
     * Built lazily by either showProgressDialog overload and reused until onDestroy clears it.
     */
    protected var mTipDialog: QMUITipDialog? = null

    protected lateinit var mViewModel: VM
    @JvmName("requireMViewModel") fun getMViewModel() = mViewModel

    override fun initWidget(root: View) {
        // Runs before super.initWidget, so mViewModel is ready while the base widget setup runs.
        initVM()
        super.initWidget(root)
        //添加请求监听，统一处理通用的错误等
        startObserve()
    }

    protected fun initVM() {
        providerVMClass()?.let {
            mViewModel = ViewModelProviders.of(this).get(it)
            lifecycle.addObserver(mViewModel)
        }
    }

    protected abstract fun providerVMClass(): Class<VM>?

    open fun startObserve() {
        if (::mViewModel.isInitialized) {
            mViewModel.mException.observe(this, Observer {
                it?.let { l -> onError(l) }
            })
        }
    }

    open fun onError(error: ErrorBean) {
        dismissProgressDialog()
        when (error.code) {
            10002 -> {
                // The logout happens even when context is null; only the LoginActivity launch is
                // skipped then.
                AccountHelper.logout(View(mContext), null)
                context?.let {
                    it.startActivity(Intent(it, LoginActivity::class.java))
                }
            }
            10154 -> {
                // With no mContext, the whole branch is skipped, logout included, unlike the 10002
                // branch.
                mContext?.let {
                    AccountHelper.logout(View(it), null)
                    DialogView.showPubTipDialog(it, error.msg, "取消", "去登录", { _ ->
                        mContext?.let { ctx ->
                            ctx.startActivity(Intent(ctx, LoginActivity::class.java))
                        }
                    }) { _ -> }
                }
            }
        }
    }

    protected open fun showProgressDialog(hint: String) {
        // The hint only takes effect when the dialog is first built; a later call reuses the
        // cached dialog with the text it was created with, whichever overload created it.
        if (mTipDialog == null) {
            mTipDialog = QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(hint)
                    .create()
        }
        mTipDialog?.show()
    }

    protected fun showProgressDialog() {
        if (mTipDialog == null) {
            mTipDialog = QMUITipDialog.Builder(context).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载...")
                .create()
        }
        mTipDialog?.show()
    }


    protected fun dismissProgressDialog() {
        mTipDialog?.dismiss()
    }

    /**
     * Returns false when no dialog has been built yet.
     */
    protected fun isShowing(): Boolean {
        return mTipDialog?.isShowing ?: false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed before the reference is dropped.
        mTipDialog?.let {
            it.dismiss()
            // Clearing it means a later showProgressDialog builds a fresh dialog.
            mTipDialog = null
        }
        if (::mViewModel.isInitialized) {
            lifecycle.removeObserver(mViewModel)
        }
    }
}
