/*
 * Shows and manages the store's withdrawal accounts: WeChat, Alipay and bank cards. Each resume
 * asks the view model for store-center data and the bank card list. The observers then fill the
 * two account labels through handleUI, which also sets the two bind flags, and load the cards into
 * the list adapter. Taps read those flags to choose between a confirm-then-unbind dialog and a
 * bind flow, so the flags reflect only the last store-center response received. A finished unbind
 * hides the progress dialog and refetches store-center data, which refreshes labels and flags.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.share.OpenBuilder
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BankCardItem
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreCenterBean
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreBindAccountViewModel
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.view.DialogView

class StoreWithdrawAccountManageActivity : BaseVMActivity<StoreBindAccountViewModel>(),
    View.OnClickListener {

    override fun getContentView(): Int {
        return R.layout.activity_store_withdraw_account_manage_layout
    }

    override fun providerVMClass(): Class<StoreBindAccountViewModel> {
        return StoreBindAccountViewModel::class.java
    }

    /**
     * Set only by handleUI. It stays false until the first store-center response arrives, so an
     * early tap opens the bind flow rather than the unbind dialog.
     */
    private var weChatIsBind = false
    private var aliPayIsBind = false
    /**
     * Starts empty; the bankCardListResp observer calls setList, which replaces the whole list
     * each time.
     */
    private var mAdapter = BankListAdapter(mutableListOf())

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)

        findViewById<LinearLayoutCompat>(R.id.layoutAli).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(R.id.layoutWechat).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(R.id.layoutBank).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.accountBankListRv).layoutManager =
            LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.accountBankListRv).adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume refreshes the accounts after returning from the Alipay or bank
        // screens, which are started without waiting for a result.
        mViewModel.getStoreCenterData()
        mViewModel.getBankCardList()
    }

    override fun startObserve() {
        super.startObserve()

        // A null response skips the whole update, leaving the labels and flags as they were.
        mViewModel.storeCenterResp.observe(this, this::handleUI)

        mViewModel.bankCardListResp.observe(this) { data ->
            mAdapter.run {
                setList(data)
            }
        }

        // On success only store-center data is refetched, because it alone carries the bind state;
        // the bank list is left as is.
        mViewModel.unBindWeChatAccountResponse.observe(this) {
            dismissProgressDialog()
            SimpleToast.show("解除绑定成功")
            mViewModel.getStoreCenterData()
        }

        mViewModel.unbindAliAccountResponse.observe(this) {
            dismissProgressDialog()
            SimpleToast.show("解除绑定成功")
            mViewModel.getStoreCenterData()
        }

    }

    private fun handleUI(centerBean: StoreCenterBean?) {
        centerBean?.run {

            // 绑定信息处理
            if (this.wxAccount == "1") {
                //值为1是已绑定过
                val wechat_name = if (this.wx_name.isNullOrEmpty()) {
                    ""
                } else {
                    this.wx_name
                }
                // A bound account with a null or empty name shows the unbind label instead of a
                // blank field.
                findViewById<TextView>(R.id.accountWechatTv).text = wechat_name.orEmpty().ifEmpty {
                    "解除绑定"
                }
                weChatIsBind = true
            } else {
                findViewById<TextView>(R.id.accountWechatTv).text = "未绑定"
                weChatIsBind = false
            }

            if (this.aliAccount == "1") {
                //值为1是已绑定过
                val ali_account = if (this.ali_account.isNullOrEmpty()) {
                    ""
                } else {
                    this.ali_account
                }
                // Unlike WeChat, a bound Alipay account with a null or empty account string shows
                // an empty label.
                findViewById<TextView>(R.id.accountAliTv).text = ali_account
                aliPayIsBind = true
            } else {
                findViewById<TextView>(R.id.accountAliTv).text = "未绑定"
                aliPayIsBind = false
            }
        }
    }

    class BankListAdapter(data: MutableList<BankCardItem>) :
        BaseQuickAdapter<BankCardItem, BaseViewHolder>(
            R.layout.item_bank_item_select_list_layout,
            data
        ) {

        override fun convert(holder: BaseViewHolder, item: BankCardItem) {
            // The bank icon is hidden on every row.
            holder.setGone(R.id.itemBankImg, true)
            holder.setText(R.id.itemBankName, item.bname)
            holder.setText(
                R.id.itemBankNum,
                "***********" + item.cardNo?.let {
                    // Eleven asterisks followed by the last three characters. For example,
                    // "6222021234567890" gives "***********890". A card number of three or fewer
                    // characters appears whole after the stars, and a null one leaves only the
                    // stars.
                    it.takeLast(3)
                }.orEmpty()
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.titleBack -> {
                finish()
            }
            R.id.layoutAli -> {
                // On confirm, the dialog shows progress and starts the unbind; the result comes
                // back through unbindAliAccountResponse.
                if (aliPayIsBind) {
                    DialogView.showPubTipDialog(
                        mContext,
                        "解除关联后将无法使用支付宝快速提现,您确定解除吗?",
                        "取消",
                        "确定", {
                        showProgressDialog()
                        mViewModel.unBindAliAccount()
                    })
                } else {
                    startActivity(Intent(this, AccountManageBindAliActivity::class.java))
                }
            }
            R.id.layoutWechat -> {
                if (weChatIsBind) {
                    DialogView.showPubTipDialog(
                        mContext,
                        "解除关联后将无法使用微信快速提现,您确定解除吗?",
                        "取消",
                        "确定", {
                        showProgressDialog()
                        mViewModel.unBindWeChat()
                    })
                } else {
                    weChatBind()
                }
            }
            R.id.layoutBank -> {
                mContext?.let {
                    it.startActivity(Intent(it, StoreBankListActivity::class.java))
                }
            }
            else -> {}
        }
    }

    /**
     * Starts the WeChat bind through OpenBuilder. On success it calls onResume directly to refetch
     * store-center data and the bank list, so the label and flag switch to bound.
     */
    private fun weChatBind() {
        OpenBuilder.with(this).useWechat("YOUR_WECHAT_APP_ID")
            .bind(object : OpenBuilder.Callback {
                override fun onSuccess(isBind: Boolean) {
                    SimpleToast.show("绑定成功")
                    onResume()
                }

                override fun onFailed() {
                    // A failure only shows a message; nothing is refetched and the flag stays
                    // false.
                    SimpleToast.show(getString(R.string.login_hint))
                }
            })
    }
}
