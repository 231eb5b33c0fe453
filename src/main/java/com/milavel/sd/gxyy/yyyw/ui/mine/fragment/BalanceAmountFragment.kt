/*
 * Shows the signed-in user's balance and a way to top it up. Each time the fragment resumes, it
 * asks MineViewModel for the user info. The observer passes the returned User to
 * AccountHelper.login and writes its balance into the balance text. The prepaid button opens
 * RechargeActivity, and initData loads a remote info page into the web view.
 */
package com.milavel.sd.gxyy.yyyw.ui.mine.fragment

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.qmuiteam.qmui.widget.webview.QMUIWebView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMFragment
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.ui.account.bean.User
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.RechargeActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.viewmodel.MineViewModel

class BalanceAmountFragment : BaseVMFragment<MineViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_balance_amount_layout
    }

    override fun providerVMClass(): Class<MineViewModel>? {
        return MineViewModel::class.java
    }

    override fun onResume() {
        super.onResume()
        // This refetches on every resume, not once, so the balance is reloaded when the user comes
        // back from RechargeActivity.
        mViewModel.getUserInfo()
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        view?.findViewById<Button>(R.id.nowPrepaid)?.setOnClickListener {
            mContext?.let { it.startActivity(Intent(it, RechargeActivity::class.java)) }
        }
    }

    override fun initData() {
        super.initData()
        // The minimum font size is set before loadUrl, so the first render of the page already
        // uses it.
        view?.findViewById<QMUIWebView>(R.id.rechargeWebInfo)?.settings?.minimumFontSize = 14
        view?.findViewById<QMUIWebView>(R.id.rechargeWebInfo)
            ?.loadUrl("http://backend.example/api/xy/xy?type=20")
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.userInfoResp.observe(this) { it: User ->
            AccountHelper.login(it)
            view?.findViewById<TextView>(R.id.mineBalanceTv)?.text = it.balance
        }
    }
}
