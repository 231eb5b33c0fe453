/*
 * Lets a store withdraw its balance to Alipay, WeChat or a bank card, showing live fee estimates
 * along the way. onResume asks the view model for store center data and the bank card list. Their
 * observers set the fee rates and show or hide each channel, and reload the card list. Typing an
 * amount or picking a channel calls changeFreeValue, which reads the shared rates and selectType.
 * Pressing commit checks the input, then goes through the set-password or enter-password dialog. A
 * successful withdrawal response opens the result screen and closes this one.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.main.WebActivity
import com.milavel.sd.gxyy.yyyw.share.OpenBuilder
import com.milavel.sd.gxyy.yyyw.ui.store.adapter.StoreWithdrawBankListAdapter
import com.milavel.sd.gxyy.yyyw.ui.store.bean.StoreCenterBean
import com.milavel.sd.gxyy.yyyw.ui.store.dialog.AuthPayPwdDialog
import com.milavel.sd.gxyy.yyyw.ui.store.dialog.SetPayPwdDialog
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreBindAccountViewModel
import com.milavel.sd.gxyy.yyyw.utils.BigDecimalUtils
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.view.DialogView
import com.milavel.sd.gxyy.yyyw.view.Limit2EditText
import com.milavel.sd.gxyy.yyyw.view.NoDataView

/**
 * Acts as its own click listener; onClick picks a branch by comparing the clicked view with views
 * looked up by id.
 */
class StoreWithdrawActivity : BaseVMActivity<StoreBindAccountViewModel>(),
    View.OnClickListener {

    /**
     * Platform service fee for the current input, recomputed in changeFreeValue; raised to 0.01
     * when the rate is positive but the product is smaller.
     */
    private var serviceCharge: Double = 0.0
    /**
     * Fee charged only for the bank card channel; it is 0.0 for the other channels.
     */
    private var handlingFee: Double = 0.0
    /**
     * Service rate as a fraction, for example 6 per mille becomes 0.006. It stays 0.0 until
     * handlerUI runs, so fees show as zero before store data arrives.
     */
    private var serviceTax: Double = 0.0
    /**
     * Bank card handling rate as a fraction, converted from per mille in handlerUI the same way as
     * serviceTax.
     */
    private var platformTax: Double = 0.0

    /**
     * Latest store center response, set by the storeCenterResp observer; handlerUI and the commit
     * branch read it.
     */
    private var storeCenterDetail: StoreCenterBean? = null

    /**
     * Kept and reused between calls to showSetPayPwdDialog; cleared once the password has been
     * set.
     */
    private var setPayPwdDialog: SetPayPwdDialog? = null
    private var authPayPwdDialog: AuthPayPwdDialog? = null

    /**
     * Holds the bank cards and the position of the selected card; onAuth reads that selection when
     * the bank card channel is chosen.
     */
    private val mAdapter = StoreWithdrawBankListAdapter(ArrayList())

    // "0" none, "1" WeChat, "2" Alipay, "3" bank card
    private var selectType = "0"
    /**
     * Captured when commit is pressed; onAuth sends this value, so edits made after validation are
     * not submitted.
     */
    private var withdrawAmount = ""

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<TextView>(R.id.titleRightTv).setOnClickListener(this)
        findViewById<TextView>(R.id.label01).setOnClickListener(this)
        findViewById<ImageView>(R.id.aliIv).setOnClickListener(this)
        findViewById<TextView>(R.id.aliUnbindTv).setOnClickListener(this)
        findViewById<ImageView>(R.id.weChatIv).setOnClickListener(this)
        findViewById<TextView>(R.id.wechatUnbindTv).setOnClickListener(this)
        findViewById<ImageView>(R.id.bankCardIv).setOnClickListener(this)
        findViewById<TextView>(R.id.addBankCardTv).setOnClickListener(this)
        findViewById<Button>(R.id.commitBtn).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.bankCardRv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.bankCardRv).adapter = this.mAdapter
        mAdapter.setEmptyView(NoDataView(mContext).setText("暂无银行卡~"))
        // Marks the tapped card and redraws the whole list so the previously selected row loses
        // its mark.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.setCurrentSelect(position)
            mAdapter.notifyDataSetChanged()
        }

        // Every edit of the amount updates the fee tip at once.
        findViewById<Limit2EditText>(R.id.withdrawInputEdt).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                changeFreeValue()
            }
        })
    }

    /**
     * Builds the fee tip from the input and the rates. Example for bank card with input 100,
     * serviceTax 0.006 and platformTax 0.001: service fee 0.6, handling fee 0.1, estimated arrival
     * 100 - 0.7 = 99.3. For Alipay or WeChat the same input gives a service fee of 0.6 and an
     * arrival of 99.4.
     */
    private fun changeFreeValue() {
        val inputVal = findViewById<Limit2EditText>(R.id.withdrawInputEdt).text
        // Empty or non-positive input hides the tip instead of showing zero fees.
        if (inputVal != null && inputVal.isNotEmpty() && inputVal.toString().toDouble() > 0) {
            serviceCharge = BigDecimalUtils.mulUp(
                serviceTax,
                inputVal.toString().toDouble()
            ).toDouble();
            // The handling fee depends on the channel, which is why every channel click calls this
            // method again.
            handlingFee = if (selectType == "3") {
                BigDecimalUtils.mulUp(
                    platformTax,
                    inputVal.toString().toDouble()
                ).toDouble();
            } else {
                0.0
            }
            // The minimum of 0.01 applies only when a rate is set, so a zero rate still gives a
            // zero fee.
            if (serviceTax > 0 && serviceCharge < 0.01) {
                serviceCharge = 0.01;
            }
            if (platformTax > 0 && handlingFee < 0.01) {
                handlingFee = 0.01;
            }
            // Estimated arrival for bank card is the input minus the sum of both fees.
            if (selectType == "3") {
                findViewById<TextView>(R.id.handFreeTipTv).text = String.format(
                    "平台服务费¥%s，手续费¥%s，预估到账¥%s",
                    serviceCharge.toString(),
                    handlingFee.toString(),
                    BigDecimalUtils.sub(
                        inputVal.toString().toDouble(),
                        BigDecimalUtils.addUp(serviceCharge, handlingFee).toDouble()
                    )
                )
            } else {
                findViewById<TextView>(R.id.handFreeTipTv).text = String.format(
                    "平台服务费¥%s，预估到账¥%s",
                    serviceCharge.toString(),
                    BigDecimalUtils.sub(
                        inputVal.toString().toDouble(),
                        serviceCharge
                    )
                )
            }
            findViewById<TextView>(R.id.handFreeTipTv).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.handFreeTipTv).visibility = View.GONE
        }
    }

    /**
     * Reloads on every resume so accounts bound or cards added on other screens show up when the
     * user returns.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.getStoreCenterData()
        mViewModel.getBankCardList()
    }

    override fun startObserve() {
        super.startObserve()
        // A null response closes the screen, because the rest of the flow reads this data.
        mViewModel.storeCenterResp.observe(this) {
            this.storeCenterDetail = it
            if (it != null) {
                handlerUI()
            } else {
                finish()
            }
        }
        mViewModel.bankCardListResp.observe(this) {
            // Remembers the selected card by id before the list is replaced, because its position
            // may change.
            val selectedId = mAdapter.data.getOrNull(mAdapter.getCurrentSelect())?.id
            this.mAdapter.setList(it)
            if (selectedId != null) {
                // If that card is gone, indexOfFirst gives -1, so no card is selected and onAuth
                // asks the user to choose one.
                mAdapter.setCurrentSelect(mAdapter.data.indexOfFirst { card -> card.id == selectedId })
            }
        }
        // Only ends the progress shown by getSms.
        mViewModel.sms.observe(this) {
            dismissProgressDialog()
        }
        // After a new password is set, the enter-password dialog opens so the withdrawal can go on
        // without pressing commit again.
        mViewModel.txPwdSetResp.observe(this) {
            dismissProgressDialog()
            SimpleToast.show("设置成功")
            setPayPwdDialog?.dismiss();
            setPayPwdDialog = null;
            showAuthPwdDialog();
        }
        // The order number from the response is passed to the result screen before this one
        // closes.
        mViewModel.storeWithdrawResp.observe(this) {
            dismissProgressDialog();
            SimpleToast.show("提交申请成功~")
            mContext.startActivity(
                Intent(
                    mContext,
                    StoreWithdrawReqResultActivity::class.java
                ).putExtra("param", it.order_sn)
            );
            finish()
        }
    }

    /**
     * Rates arrive as per mille; for example a service_tax of "6" becomes 0.006, and a null rate
     * becomes 0.
     */
    private fun handlerUI() {
        // Rates arrive as per-mille values
        serviceTax = BigDecimalUtils.div(
            storeCenterDetail!!.service_tax?.toDouble() ?: 0.0,
            1000.0,
            6
        ).toDouble();
        platformTax = BigDecimalUtils.div(
            storeCenterDetail!!.platform_tax?.toDouble() ?: 0.0,
            1000.0,
            6
        ).toDouble();

        findViewById<TextView>(R.id.storeHasAmount).text =
            String.format("¥%s", storeCenterDetail!!.amount)

        // When bankAccount is "1", only the bank card channel stays. performClick runs the bank
        // card branch of onClick, so selectType becomes "3" and the fees are recalculated.
        if (storeCenterDetail!!.bankAccount == "1") {
            findViewById<LinearLayoutCompat>(R.id.withAliLayout).visibility = View.GONE
            findViewById<View>(R.id.withAliLayoutLine).visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.withWeChatLayout).visibility = View.GONE
            findViewById<View>(R.id.withWeChatLayoutLine).visibility = View.GONE
            findViewById<TextView>(R.id.addBankCardTv).visibility = View.GONE
            findViewById<ImageView>(R.id.bankCardIv).performClick()
        } else {
            findViewById<LinearLayoutCompat>(R.id.withAliLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.withAliLayoutLine).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.withWeChatLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.withWeChatLayoutLine).visibility = View.VISIBLE
            findViewById<TextView>(R.id.addBankCardTv).visibility = View.VISIBLE
            // A bound account shows its selection icon; an unbound one shows a prompt that opens a
            // binding dialog.
            if (storeCenterDetail!!.aliAccount == "1") {
                findViewById<TextView>(R.id.aliUnbindTv).visibility = View.GONE
                findViewById<ImageView>(R.id.aliIv).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.aliUnbindTv).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.aliIv).visibility = View.GONE
            }
            if (storeCenterDetail!!.wxAccount == "1") {
                findViewById<TextView>(R.id.wechatUnbindTv).visibility = View.GONE
                findViewById<ImageView>(R.id.weChatIv).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.wechatUnbindTv).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.weChatIv).visibility = View.GONE
            }

        }
    }

    override fun onClick(v: View) {
        if (v == findViewById<ImageView>(R.id.titleBack)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.titleRightTv)) {
            startActivity(Intent(this, StoreWithdrawRecordActivity::class.java))
        } else if (v == findViewById<TextView>(R.id.label01)) {
            // Opens the withdrawal notes page in WebActivity.
            val params = WebActivity.Params(
                "提现说明",
                "http://api.shop.example/api/xy/xy?type=8"
            )
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("param", params)
            startActivity(intent)
        } else if (v == findViewById<ImageView>(R.id.aliIv)) {
            // Each channel branch clears every mark first, then marks itself and recomputes fees
            // for the new channel.
            resetSelect()
            selectType = "2"
            findViewById<ImageView>(R.id.aliIv).setImageResource(R.mipmap.ic_receiver_state_checked)
            changeFreeValue()
        } else if (v == findViewById<ImageView>(R.id.weChatIv)) {
            resetSelect()
            selectType = "1"
            findViewById<ImageView>(R.id.weChatIv).setImageResource(R.mipmap.ic_receiver_state_checked)
            changeFreeValue()
        } else if (v == findViewById<ImageView>(R.id.bankCardIv)) {
            resetSelect()
            selectType = "3"
            // Only the bank card channel shows the card list and its tip.
            findViewById<ConstraintLayout>(R.id.bankCardLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.cardPayTipTv).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.bankCardIv).setImageResource(R.mipmap.ic_receiver_state_checked)
            changeFreeValue()
        } else if (v == findViewById<TextView>(R.id.aliUnbindTv)) {
            DialogView.showPubTipDialog(
                mContext,
                "您还未绑定支付宝账号，是否现在绑定？",
                "不绑定",
                "绑定",
                {
                    // Binding happens on another screen; onResume reloads the data when the user
                    // comes back.
                    startActivity(Intent(this, AccountManageBindAliActivity::class.java))
                }
            )
        } else if (v == findViewById<TextView>(R.id.wechatUnbindTv)) {
            DialogView.showPubTipDialog(
                mContext,
                "您还未绑定微信账号，是否现在绑定？",
                "不绑定",
                "绑定",
                {
                    weChatBind()
                }
            )
        } else if (v == findViewById<TextView>(R.id.addBankCardTv)) {
            mContext.startActivity(Intent(mContext, StoreAddBankActivity::class.java))
        } else if (v == findViewById<Button>(R.id.commitBtn)) {
            // Checks run in order: a positive amount, at least tx_min_money (0 when null), then a
            // chosen channel. After that, txPwd "1" means a password exists and is asked for; any
            // other value starts setting one.
            withdrawAmount = findViewById<Limit2EditText>(R.id.withdrawInputEdt).text.toString()
            if (withdrawAmount.isEmpty() || withdrawAmount.toDouble() <= 0) {
                SimpleToast.show("请输入提现金额。")
                return
            }
            val minTxAmount = storeCenterDetail!!.tx_min_money?.toDouble() ?: 0.0
            if (withdrawAmount.toDouble() < minTxAmount) {
                SimpleToast.show("提现金额不能小于¥${minTxAmount}。")
                return
            }
            if (selectType == "0") {
                SimpleToast.show("请选择提现方式。")
                return
            }

            if (storeCenterDetail!!.txPwd == "1") {
                showAuthPwdDialog()
            } else {
                showSetPayPwdDialog()
            }
        }
    }

    /**
     * Hides the card list and clears all three channel icons; it leaves selectType as it is, so
     * callers set it afterwards.
     */
    private fun resetSelect() {
        findViewById<ConstraintLayout>(R.id.bankCardLayout).visibility = View.GONE
        findViewById<TextView>(R.id.cardPayTipTv).visibility = View.GONE
        findViewById<ImageView>(R.id.aliIv).setImageResource(R.mipmap.ic_receiver_state_normal)
        findViewById<ImageView>(R.id.weChatIv).setImageResource(R.mipmap.ic_receiver_state_normal)
        findViewById<ImageView>(R.id.bankCardIv).setImageResource(R.mipmap.ic_receiver_state_normal)
    }

    /**
     * getSms sends the account phone with code 8, and setPwd sends the password and code. Both
     * results come back through the sms and txPwdSetResp observers.
     */
    private fun showSetPayPwdDialog() {
        setPayPwdDialog = setPayPwdDialog ?: SetPayPwdDialog(
            mContext, object : SetPayPwdDialog.SetPayPwdListener {
                override fun getSms() {
                    showProgressDialog()
                    mViewModel.sms(AccountHelper.getPhone(), 8)
                }

                override fun setPwd(pwd: String, code: String) {
                    showProgressDialog()
                    mViewModel.setTxPwd(pwd, code)
                }
            }
        )
        setPayPwdDialog?.show()
    }

    private fun showAuthPwdDialog() {
        // A new dialog is built each time, so its callbacks always read the current selectType and
        // card list.
        authPayPwdDialog = AuthPayPwdDialog(
            mContext, object : AuthPayPwdDialog.OnAuthPayListener {
                override fun onAuth(pwd: String) {
                    val selectedCard = mAdapter.data.getOrNull(mAdapter.getCurrentSelect())
                    // A card is required only for the bank card channel; the other channels send
                    // an empty card id.
                    if (selectType == "3" && selectedCard == null) {
                        SimpleToast.show("请选择银行卡。")
                        return
                    }
                    showProgressDialog();
                    mViewModel.storeWithdraw(
                        pwd,
                        withdrawAmount,
                        selectType,
                        if (selectType == "3") (selectedCard?.id
                            ?: "") else ""
                    )
                }

                // Forgetting the password leads to setting a new one; the txPwdSetResp observer
                // then reopens this dialog.
                override fun forgotPwd() {
                    authPayPwdDialog?.dismiss()
                    showSetPayPwdDialog()
                }
            }
        )
        authPayPwdDialog?.show();
    }

    override fun getContentView(): Int {
        return R.layout.activity_store_withdraw_layout
    }

    override fun providerVMClass(): Class<StoreBindAccountViewModel>? {
        return StoreBindAccountViewModel::class.java
    }

    /**
     * Binds WeChat through OpenBuilder; on success it calls onResume directly so the wxAccount
     * state and the channel icons refresh.
     */
    private fun weChatBind() {
        OpenBuilder.with(this)
            .useWechat("YOUR_WECHAT_APP_ID")
            .bind(object : OpenBuilder.Callback {
                override fun onSuccess(success: Boolean) {
                    SimpleToast.show("绑定成功")
                    onResume()
                }

                override fun onFailed() {
                    // On failure it shows the login_hint string resource as the message.
                    SimpleToast.show(getString(R.string.login_hint))
                }
            })
    }
}
