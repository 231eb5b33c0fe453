/*
 * Collects a bank account holder's name, chosen bank, card number and SMS code, then submits them
 * through StoreBindAccountViewModel to add the card. The bank is picked in
 * StoreAddBankSelectBankActivity, which posts a BankSelectEvent that onBankSelectEvent stores in
 * selectBank. Requesting a code shows a progress dialog and calls the view model; the sms observer
 * then starts the resend countdown. A successful addBankResp closes the screen.
 */
package com.milavel.sd.gxyy.yyyw.ui.store.activity

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BankSelectEvent
import com.milavel.sd.gxyy.yyyw.ui.store.bean.BankSelectItem
import com.milavel.sd.gxyy.yyyw.ui.store.view.BankCardNumEditText
import com.milavel.sd.gxyy.yyyw.ui.store.viewmodel.StoreBindAccountViewModel
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import org.greenrobot.eventbus.Subscribe

class StoreAddBankActivity: BaseVMActivity<StoreBindAccountViewModel>(), View.OnClickListener {
    /**
     * Set only by onBankSelectEvent; commit treats null as no bank chosen.
     */
    private var selectBank: BankSelectItem? = null
    /**
     * Built anew on each code request but started only once the sms result arrives; cancelled in
     * onDestroy.
     */
    private var mTimer: CountDownTimer? = null
    override fun getContentView(): Int = R.layout.activity_store_add_bank_activity

    override fun providerVMClass(): Class<StoreBindAccountViewModel>? = StoreBindAccountViewModel::class.java

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.titleBack).setOnClickListener(this)
        findViewById<TextView>(R.id.bankNameTv).setOnClickListener(this)
        findViewById<TextView>(R.id.getAuthCodeTv).setOnClickListener(this)
        findViewById<Button>(R.id.ensureAddBtn).setOnClickListener(this)
    }

    override fun startObserve() {
        super.startObserve()
        // Runs when an SMS request succeeds: the code button is disabled until the countdown's
        // onFinish re-enables it, and focus moves to the code field.
        mViewModel.sms.observe(this){
            dismissProgressDialog()
            SimpleToast.show("验证码发送成功！")
            findViewById<TextView>(R.id.getAuthCodeTv).isEnabled = false
            mTimer?.start()
            findViewById<EditText>(R.id.authCodeEdt).requestFocus()
        }

        // Any emitted add-card result counts as success here, so the screen closes.
        mViewModel.addBankResp.observe(this){
            dismissProgressDialog()
            SimpleToast.show("添加成功")
            finish()
        }
    }

    override fun onClick(v: View?) {
        when(v){
            findViewById<ImageView>(R.id.titleBack)->{
                finish()
            }
            findViewById<TextView>(R.id.bankNameTv)->{
                mContext?.let {
                    it.startActivity(Intent(it,StoreAddBankSelectBankActivity::class.java))
                }
            }
            findViewById<TextView>(R.id.getAuthCodeTv)->{
                getSmsCode()
            }
            findViewById<Button>(R.id.ensureAddBtn)->{
                commit()
            }
        }
    }

    /**
     * Receives the bank chosen on the selection screen and shows its name; a null name leaves the
     * label empty.
     */
    @Subscribe
    fun onBankSelectEvent(event: BankSelectEvent){
        selectBank = event.value
        findViewById<TextView>(R.id.bankNameTv).text = selectBank?.name
    }

    private fun getSmsCode(){
        // Sixty-second countdown ticking once per second, used to block repeated code requests.
        mTimer = object : CountDownTimer(60 * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59,500 ms left shows "59s".
                findViewById<TextView>(R.id.getAuthCodeTv).text = String.format("%ds",millisUntilFinished.div(1000))
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.getAuthCodeTv).isEnabled = true
                findViewById<TextView>(R.id.getAuthCodeTv).text = "获取验证码"
            }

        }
        showProgressDialog()
        // Sends the code to the number held by AccountHelper.phone.
        mViewModel.sms(AccountHelper.phone,7)
    }
    /**
     * Checks fields in order (name, bank, card number, code); the first empty one shows its toast
     * and stops without a request.
     */
    private fun commit(){
        val name = findViewById<EditText>(R.id.nameEdt).text.toString()
        if(name.isEmpty()){
            SimpleToast.show("请输入持卡人姓名")
            return
        }
        // A missing selection becomes "", so the single isEmpty check covers both null and an
        // empty id.
        val bankId = selectBank?.id ?: ""
        if(bankId.isEmpty()){
            SimpleToast.show("请选择银行")
            return
        }
        // Uses the card number with its display spaces removed.
        val cardNum = findViewById<BankCardNumEditText>(R.id.cardNumEdt).getTextWithoutSpace()
        if(cardNum.isEmpty()){
            SimpleToast.show("请输入储蓄卡号")
            return
        }
        val authCode = findViewById<EditText>(R.id.authCodeEdt).text.toString()
        if (authCode.isEmpty()){
            SimpleToast.show("请输入验证码")
            return
        }
        showProgressDialog()
        mViewModel.addBankCard(
            uname = name,
            bid = bankId,
            cardNo = cardNum,
            code = authCode
        )
    }

    /**
     * Cancels the countdown so its callbacks no longer touch this screen's views after
     * destruction.
     */
    override fun onDestroy() {
        mTimer?.cancel()
        mTimer = null
        super.onDestroy()
    }
}
