/*
 * Base for account screens that each listen, while alive, for one in-process broadcast telling
 * them to finish. The receiver is registered in onCreate and removed in onDestroy, so only screens
 * that are created and not yet destroyed react.
 */
package com.milavel.sd.gxyy.yyyw.ui.account.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.basic.BaseViewModel

/**
 * 账号相关页面的基类
 *
 * A finished login or registration is announced with [sendLocalReceiver]; every open account
 * screen then closes, so Back no longer returns to the login forms.
 */
abstract class AccountBaseActivity<VM : BaseViewModel> : BaseVMActivity<VM>() {

    /**
     * Ignores the intent's contents; the filter already limits it to the one action.
     */
    private val mFinishReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mFinishReceiver, IntentFilter(ACTION_ACCOUNT_FINISH_ALL))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFinishReceiver)
        super.onDestroy()
    }

    /**
     * 登录成功通知：关闭所有账号页面
     */
    fun sendLocalReceiver() {
        // The sender is itself registered, so it also finishes along with the others.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(ACTION_ACCOUNT_FINISH_ALL))
    }

    companion object {
        const val ACTION_ACCOUNT_FINISH_ALL = "com.milavel.sd.gxyy.yyyw.ACTION_ACCOUNT_FINISH_ALL"
    }
}
