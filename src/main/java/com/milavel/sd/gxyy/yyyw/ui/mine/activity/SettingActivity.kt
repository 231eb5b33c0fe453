/*
 * Drives the settings screen: it counts and clears cached data, checks for a newer app version,
 * links to account and help screens, and signs the user out or deletes the account. When the
 * screen loads, the view model is asked for version data, and the observers in startObserve fill
 * the version row and keep the last answer for the upgrade click. Account deletion is a round
 * trip: the click starts the request behind a progress dialog, and the deleteAccountResp observer
 * then tears down the session. The tear-down steps are the same as in logout(). onResume shows the
 * account buttons again and recalculates the cache size each time the screen comes back.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.activity

import android.content.Intent
import android.os.Build
import android.view.View
import com.hyphenate.chat.ChatClient
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.umeng.analytics.MobclickAgent
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.config.AppContext
import com.milavel.sd.gxyy.yyyw.config.currentDialogStyle
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.ui.account.activity.AccountBindActivity
import com.milavel.sd.gxyy.yyyw.ui.account.activity.ForgotPwdCheckActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.SettingViewModel
import com.milavel.sd.gxyy.yyyw.upgrade.UpgradeActivity
import com.milavel.sd.gxyy.yyyw.upgrade.VersionInfo
import com.milavel.sd.gxyy.yyyw.utils.DataCleanManager
import com.milavel.sd.gxyy.yyyw.utils.FileUtil
import com.milavel.sd.gxyy.yyyw.utils.MethodsCompat
import com.milavel.sd.gxyy.yyyw.utils.TDevice
import com.milavel.sd.gxyy.yyyw.utils.UIHelper
import com.milavel.sd.gxyy.yyyw.view.DialogView
import com.milavel.sd.gxyy.yyyw.view.SimplexToast
import kotlinx.android.synthetic.main.activity_setting_layout.*

class SettingActivity : BaseVMActivity<SettingViewModel>(), View.OnClickListener {

    // Routes every clickable row to the single onClick below, so any new row needs both a listener
    // here and a branch there.
    override fun initWidget() {
        super.initWidget()
        titleBack.setOnClickListener(this)
        editPwd.setOnClickListener(this)
        accountBind.setOnClickListener(this)
        userInfo.setOnClickListener(this)
        fontSizeTv.setOnClickListener(this)
        feedBack.setOnClickListener(this)
        helperCenter.setOnClickListener(this)
        userProtocol.setOnClickListener(this)
        privacyPolicy.setOnClickListener(this)
        clearCacheLayout.setOnClickListener(this)
        checkUpgrade.setOnClickListener(this)
        logoutBtn.setOnClickListener(this)
        closeAccountTv.setOnClickListener(this)
    }

    override fun getContentView(): Int = R.layout.activity_setting_layout

    override fun providerVMClass(): Class<SettingViewModel> = SettingViewModel::class.java

    // Seeds the cache label and starts the version request that versionResp later answers.
    override fun initData() {
        super.initData()
        cacheValueTv.text = DataCleanManager.getTotalCacheSize(this)
        mViewModel.checkNewVersion()
    }

    // Runs on each return to the screen, so the buttons follow a login or logout made on another
    // screen, and the cache size includes files written since.
    override fun onResume() {
        super.onResume()
        calculateCacheSize()
        if (AccountHelper.isLogin()) {
            logoutBtn.visibility = View.VISIBLE
            closeAccountTv.visibility = View.VISIBLE
        } else {
            logoutBtn.visibility = View.GONE
            closeAccountTv.visibility = View.GONE
        }
    }

    // Last version answer from the server, or null until versionResp first fires; checkUpgrade
    // reads it.
    var versionInfo: VersionInfo? = null

    override fun startObserve() {
        super.startObserve()
        mViewModel.versionResp.observe(this) {
            dismissProgressDialog()
            versionInfo = it
            val versionCode = TDevice.getVersionCode(this)
            // A missing vcode counts as 1. With installed code 5 and server code 7 the new-version
            // text and dot appear; with server code null, 5 < 1 is false, so the screen shows that
            // no update is needed.
            if (versionCode < (it.vcode ?: 1)) {
                versionTips.text = String.format("检测到新版本%s", it.version)
                versionTips.isEnabled = true
                versionDot.visibility = View.VISIBLE
            } else {
                versionTips.text = "已经是最新版本啦~"
                versionTips.isEnabled = false
                versionDot.visibility = View.GONE
            }
        }
        // Runs after a delete request succeeds, hides the progress dialog from the delete click,
        // then repeats the logout tear-down with its own toast.
        mViewModel.deleteAccountResp.observe(this) {
            dismissProgressDialog()
            ChatClient.getInstance().logout(true, null)
            UIHelper.clearAppCache(false)
            MobclickAgent.onProfileSignOff()
            AccountHelper.logout(logoutBtn) {
                cacheValueTv.text = "0KB"
                SimplexToast.show("您的账号已注销，感谢您的使用！")
                logoutBtn.visibility = View.GONE
                closeAccountTv.visibility = View.GONE
            }
        }
    }

    // Compares the clicked view with each synthetic view; a view with no branch is ignored.
    override fun onClick(v: View) {
        when (v) {
            titleBack -> {
                finish();
            }
            editPwd -> {
                // The password, bind and profile rows open only when checkLogin() returns true,
                // and the mContext?.run call skips the launch when mContext is null.
                if (checkLogin()) {
                    mContext?.run {
                        startActivity(Intent(this, ForgotPwdCheckActivity::class.java).apply {
                            putExtra("isUpdate", true)
                        })
                    }
                }
            }
            accountBind -> {
                if (checkLogin()) {
                    mContext?.run {
                        startActivity(Intent(this, AccountBindActivity::class.java))
                    }
                }
            }
            userInfo -> {
                if (checkLogin()) {
                    mContext?.run {
                        startActivity(Intent(this, UserInfoActivity::class.java))
                    }
                }
            }
            feedBack -> {
                mContext?.run {
                    startActivity(Intent(this, FeedBackActivity::class.java))
                }
            }
            fontSizeTv -> {
                mContext?.run {
                    startActivity(Intent(this, SetFontSizeActivity::class.java))
                }
            }
            helperCenter -> {
                mContext?.run {
                    startActivity(Intent(this, HelpCenterActivity::class.java))
                }
            }
            userProtocol -> {
                // The agreement and privacy rows need no login; each passes WebActivity a Params
                // of title and address under the "param" key.
                startActivity(
                    Intent(this, WebActivity::class.java).putExtra(
                        "param",
                        WebActivity.Params(
                            "用户协议",
                            "http://jk.app.example/api/xy/xy?type=2"
                        )
                    )
                )
            }
            privacyPolicy -> {
                startActivity(
                    Intent(this, WebActivity::class.java).putExtra(
                        "param",
                        WebActivity.Params(
                            "示例应用隐私政策",
                            "http://jk.app.example/api/xy/xy?type=1"
                        )
                    )
                )
            }
            clearCacheLayout -> {
                // Clears the cache through UIHelper and sets the label to "0KB" without counting
                // the files again; the next onResume recounts them.
                DialogView.showPubTipDialog(this, "是否清空缓存?", "取消", "确定", {
                    UIHelper.clearAppCache(true)
                    cacheValueTv.text = "0KB"
                })
            }
            checkUpgrade -> {
                val versionCode = TDevice.getVersionCode(this)
                // Uses the stored answer, so before one arrives versionInfo is null, the limit
                // falls back to 1 and no dialog opens for installed codes of 1 or more.
                if (versionCode < (versionInfo?.vcode ?: 1)) {
                    DialogView.showPubTipDialog(this, "检测到新版本" + versionInfo?.version+"\n新版本更好用哦~", "以后再说", "现在更新", {
                        // Falls back to an empty url and flag 0 if the stored answer lacks them.
                        UpgradeActivity.show(
                            this,
                            versionInfo?.url ?: "",
                            versionInfo?.flag ?: 0
                        )
                    })
                }
            }
            logoutBtn -> {
                QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("温馨提示")
                    .setMessage("您确认要退出登录吗？")
                    .addAction("取消") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .addAction(
                        0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE
                    ) { dialog, index ->
                        logout()
                        // logout() runs before the confirm dialog is dismissed.
                        dialog.dismiss()
                    }
                    .create(currentDialogStyle).show()
            }
            closeAccountTv -> {
                QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("温馨提示")
                    .setMessage("您确认要注销账户吗？注销账户后账号信息将永久删除无法找回，是否确认继续注销？")
                    .addAction("取消") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .addAction(
                        0, "确定注销", QMUIDialogAction.ACTION_PROP_NEGATIVE
                    ) { dialog, index ->
                        dialog.dismiss()
                        // The dialog is dismissed first, and the progress dialog stays up until
                        // the deleteAccountResp observer hides it.
                        showProgressDialog()
                        mViewModel.deleteAccount()
                    }
                    .create(currentDialogStyle).show()
            }
        }
    }

    // Logs out of the chat client, clears cached data with flag false, signs the analytics profile
    // off, and hands AccountHelper a callback. That callback resets the cache label, shows a toast
    // and hides both account buttons.
    private fun logout() {
        ChatClient.getInstance().logout(true, null)
        UIHelper.clearAppCache(false)
        MobclickAgent.onProfileSignOff()
        AccountHelper.logout(logoutBtn) {
            cacheValueTv.text = "0KB"
            SimplexToast.show("退出成功")
            logoutBtn.visibility = View.GONE
            closeAccountTv.visibility = View.GONE
        }

    }

    /**
     * 计算缓存的大小
     */
    private fun calculateCacheSize() {
        // Adds the sizes in bytes as a Long across the internal files and cache directories, plus
        // the external cache when the compatibility check passes.
        var fileSize = 0L
        val filesDir = filesDir
        val cacheDir = cacheDir

        fileSize += FileUtil.getDirSize(filesDir)
        fileSize += FileUtil.getDirSize(cacheDir)
        // 2.2版本才有将应用缓存转移到sd卡的功能
        if (AppContext.getInstance().isMethodsCompat(Build.VERSION_CODES.FROYO)) {
            val externalCacheDir = MethodsCompat.getExternalCacheDir(this)
            fileSize += FileUtil.getDirSize(externalCacheDir)
        }
        // A total of zero or less skips formatting and shows "0KB"; otherwise
        // FileUtil.formatFileSize builds the text.
        var cacheSize = "0KB"
        if (fileSize > 0)
            cacheSize = FileUtil.formatFileSize(fileSize)
        cacheValueTv.text = cacheSize
    }

}
