/*
 * Lets the user pay an order with WeChat, Alipay or account balance, and can apply a cash
 * deduction first. initBundle reads the PayParams. onResume asks PayViewModel for the order's cash
 * info, and onClick stores the chosen method in payType or toggles selectCash. startPay is the
 * entry point for paying. When selectCash is set it calls orderUseCash first, and that observer
 * clears the flag and calls startPay again; otherwise startPay requests a WeChat or Alipay order,
 * or opens the SMS code dialog for balance payment. LiveData observers pass the results to the
 * payment SDK wrappers, and onPayResultEvent routes the final outcome by PayParams.type.
 */
package com.milavel.sd.gxyy.yyyw.pay.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.bean.PayResultEvent
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.config.currentDialogStyle
import com.milavel.sd.gxyy.yyyw.pay.alipay.Alipay
import com.milavel.sd.gxyy.yyyw.pay.bean.CurrentRechargeEvent
import com.milavel.sd.gxyy.yyyw.pay.bean.OrderCashInfo
import com.milavel.sd.gxyy.yyyw.pay.dialog.PayAuthCodeDialog
import com.milavel.sd.gxyy.yyyw.pay.viewmodel.PayViewModel
import com.milavel.sd.gxyy.yyyw.pay.wx.WeChatPay
import com.milavel.sd.gxyy.yyyw.ui.home.activity.MerchantPayBillSuccessActivity
import com.milavel.sd.gxyy.yyyw.ui.mine.activity.RechargeActivity
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.utils.setDrawableRight
import com.milavel.sd.gxyy.yyyw.view.SimplexToast

import java.io.Serializable

import okhttp3.MultipartBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PaySelectActivity : BaseVMActivity<PayViewModel>(), View.OnClickListener {

    /**
     * Order data from the bundle. initBundle returns false when it is absent, and later code
     * dereferences it with !!.
     */
    private var mParams: PayParams? = null

    //是否选中抵现金
    private var selectCash = false

    //是否手动改变抵现金选中
    private var isChangeCashSelect = false

    //现金信息
    private var orderCashInfo: OrderCashInfo? = null

    //支付方式类型
    private var payType: String = ""

    //是否是充值支付
    private var currentRechargePay = false

    //是否是微信支付
    private var isSelectedWeChat = false

    /**
     * Reads the serialized PayParams stored under the key "param". notShowCash seeds
     * isSelectedWeChat, which keeps the cash row hidden for such orders. The cast throws if the
     * extra holds another Serializable type.
     */
    override fun initBundle(bundle: Bundle?): Boolean {
        if (bundle != null) {
            bundle.getSerializable("param")?.let {
                mParams = it as PayParams
                isSelectedWeChat = mParams!!.notShowCash
            }
        }
        if (mParams == null) {
            SimpleToast.show("缺少参数")
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(R.id.wechatLayout).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(R.id.aliLayout).setOnClickListener(this)
        findViewById<LinearLayoutCompat>(R.id.amountLayout).setOnClickListener(this)
        findViewById<ImageView>(R.id.selectCashIv).setOnClickListener(this)
        findViewById<Button>(R.id.goPayNowBtn).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Cash info is reloaded on every resume, for example after coming back from
        // RechargeActivity, so the balance check in startPay uses fresh numbers. Recharge orders
        // (type 4) skip the request and hide the balance option.
        if (mParams?.type != "4")
            mViewModel.getOrderCashInfo(mParams!!.code)
        else
            findViewById<LinearLayoutCompat>(R.id.amountLayout).visibility = View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //选择微信支付
            R.id.wechatLayout -> {
                wechat()
            }
            //选择支付宝支付
            R.id.aliLayout -> {
                alipay()
            }
            //选择余额支付
            R.id.amountLayout -> {
                amountPay()
            }
            //选择使用现金抵用
            R.id.selectCashIv -> {
                // Records a manual choice, so later cash info responses no longer force the
                // checkbox back on.
                isChangeCashSelect = true
                //改变现金抵用的选中
                if (selectCash) {
                    selectCash = false
                    findViewById<ImageView>(R.id.selectCashIv).setImageResource(R.mipmap.ic_receiver_state_normal)
                } else {
                    selectCash = true
                    findViewById<ImageView>(R.id.selectCashIv).setImageResource(R.mipmap.ic_receiver_state_checked)
                }
            }
            //立即支付按钮
            R.id.goPayNowBtn -> {
                // Whichever request startPay issues has an observer that dismisses this dialog;
                // the balance branch dismisses it directly.
                showProgressDialog()
                startPay()
            }

            R.id.backIv -> {
                onBackPressed()
            }
            else -> {}
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {


            // Shows the cash row only when cash_money is non-zero, is_cash is not "1" and
            // isSelectedWeChat is false; for example, cash_money "5.00" with is_cash "0" shows
            // "5.00元". The box is pre-checked unless the user already toggled it. A null response
            // still replaces orderCashInfo but leaves the row as it was.
            orderCashInfoResp.observe(this@PaySelectActivity) {
                orderCashInfo = it
                if (it != null) {
                    if ((it.cash_money?.toDouble() ?: 0.0) != 0.0
                        && it.is_cash != "1" && !isSelectedWeChat
                    ) {
                        findViewById<LinearLayoutCompat>(R.id.cashLayout).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_cash).text = String.format("%s元", it.cash_money)
                        if (!isChangeCashSelect) {
                            selectCash = true
                            findViewById<ImageView>(R.id.selectCashIv).setImageResource(R.mipmap.ic_receiver_state_checked)
                        }
                    } else
                        findViewById<LinearLayoutCompat>(R.id.cashLayout).visibility = View.GONE
                }
            }

            //使用现金抵用
            orderUseCashResp.observe(this@PaySelectActivity) {
                // selectCash must be cleared before startPay runs again, otherwise startPay would
                // call orderUseCash once more instead of paying.
                findViewById<LinearLayoutCompat>(R.id.cashLayout).visibility = View.GONE
                selectCash = false
                startPay()
            }

            //微信支付
            wechatPayData.observe(this@PaySelectActivity) {
                // The dialog is dismissed before the install check, so a missing WeChat app ends
                // with only a toast. The server's signing fields are copied into the SDK request.
                dismissProgressDialog()
                val wechatPay = WeChatPay(this@PaySelectActivity)
                if (!wechatPay.isWxAppInstalled){
                    SimplexToast.show("请安装微信")
                    return@observe
                }
                wechatPay.pay(WeChatPay.PayResult().apply {
                    sign = it.sign
                    noncestr = it.noncestr
                    timestamp = it.timestamp
                    prepayid = it.prepayid
                    partnerid = it.partnerid
                })
            }

            //支付宝支付
            aliPayData.observe(this@PaySelectActivity) {
                dismissProgressDialog()
                // The value from aliPayData goes straight to payV2.
                Alipay(this@PaySelectActivity).payV2(it)
            }

            // The SMS response only ends the progress dialog; PayAuthCodeDialog collects the code
            // itself.
            sms.observe(this@PaySelectActivity){
                dismissProgressDialog()
            }

            // Balance payment finishes here with a toast instead of going through PayResultEvent.
            orderBalanceOrderPayResp.observe(this@PaySelectActivity) {
                dismissProgressDialog()
                SimpleToast.show("支付成功！")
                finish()
            }
        }
    }

    //选择微信
    private fun wechat() {
        // The three selectors differ only in the payType string and in which row shows the checked
        // icon; each one enables the pay button.
        payType = "微信"
        this@PaySelectActivity.apply {
            findViewById<TextView>(R.id.tv_wechat)
                .setDrawableRight(R.mipmap.ic_receiver_state_checked)
            findViewById<TextView>(R.id.tv_ali)
                .setDrawableRight(R.mipmap.ic_receiver_state_normal)
            findViewById<TextView>(R.id.tv_amount)
                .setDrawableRight(R.mipmap.ic_receiver_state_normal)
            findViewById<Button>(R.id.goPayNowBtn).isEnabled = true
        }
    }

    //选择支付宝
    private fun alipay() {
        payType = "支付宝"
        this@PaySelectActivity.apply {
            findViewById<TextView>(R.id.tv_wechat)
                .setDrawableRight(R.mipmap.ic_receiver_state_normal)
            findViewById<TextView>(R.id.tv_ali)
                .setDrawableRight(R.mipmap.ic_receiver_state_checked)
            findViewById<TextView>(R.id.tv_amount)
                .setDrawableRight(R.mipmap.ic_receiver_state_normal)
            findViewById<Button>(R.id.goPayNowBtn).isEnabled = true
        }
    }

    //选择余额支付
    private fun amountPay() {
        // startPay matches these payType strings literally, and onPayResultEvent forwards the
        // chosen one to MerchantPayBillSuccessActivity.
        payType = "余额"
        this@PaySelectActivity.apply {
            findViewById<TextView>(R.id.tv_wechat)
                .setDrawableRight(R.mipmap.ic_receiver_state_normal)
            findViewById<TextView>(R.id.tv_ali)
                .setDrawableRight(R.mipmap.ic_receiver_state_normal)
            findViewById<TextView>(R.id.tv_amount)
                .setDrawableRight(R.mipmap.ic_receiver_state_checked)
            findViewById<Button>(R.id.goPayNowBtn).isEnabled = true

        }
    }

    //开始支付
    private fun startPay() {
        // The cash deduction always runs first, and its observer calls back in here with
        // selectCash false.
        if (selectCash)
            mViewModel.orderUseCash(mParams!!.code)
        else {
            // Tells the subscriber whether this payment is a recharge (type 4), so
            // onPayResultEvent can tell a recharge result from an order result.
            EventBus.getDefault().post(CurrentRechargeEvent(mParams?.type == "4"))
            when (payType) {
                //微信支付
                "微信" -> {
                    // Setting this flag also stops later cash info responses from showing the cash
                    // row again.
                    isSelectedWeChat = true
                    mParams?.let {
                        // The order number is sent as the multipart form field order_sn.
                        val body = MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("order_sn", it.code)
                        mViewModel.wechatPay(body.build())
                    }
                }
                //支付宝支付
                "支付宝" -> {
                    mParams?.let {
                        val body = MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("order_sn", it.code)
                        mViewModel.aliPay(body.build())
                    }
                }
                //余额支付
                "余额" -> {
                    // A missing balance or money counts as 0.0. With balance 20 and money 35.5 the
                    // recharge prompt opens. With null cash info the check is 0.0 < 0.0, which is
                    // false, so the code dialog opens.
                    if ((orderCashInfo?.balance?.toDouble()?:0.0) < (orderCashInfo?.money?.toDouble() ?: 0.0)) {
                        dismissProgressDialog()
                        QMUIDialog.MessageDialogBuilder(this).apply {
                            this.setTitle("温馨提示：")
                            this.setMessage("您的余额不足，是否现在充值？")
                            addAction("暂不充值") { dialog, _ ->
                                dialog.dismiss()
                            }
                            addAction(0, "去充值", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                                dialog.dismiss()
                                startActivity(Intent(this@PaySelectActivity, RechargeActivity::class.java))
                            }
                            create(currentDialogStyle).show()
                        }
                    } else {
                        dismissProgressDialog()
                        // The dialog calls ensure with the entered code to pay from balance, or
                        // getSmsAgain to resend the SMS. The first SMS is requested right after
                        // the dialog is built.
                        PayAuthCodeDialog(mContext, object : PayAuthCodeDialog.OnEnsureInputListener {
                            override fun ensure(code: String) {
                                showProgressDialog()
                                mViewModel.orderBalanceOrderPay(mParams?.code?:"",code)
                            }

                            override fun getSmsAgain() {
                                mViewModel.sms(AccountHelper.phone)
                            }

                        })
                        mViewModel.sms(AccountHelper.phone)
                    }
                }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_pay
    }

    override fun providerVMClass(): Class<PayViewModel>? {
        return PayViewModel::class.java
    }


    /**
     * Serializable so it can travel in the "param" extra, both into this screen and on to
     * PayResultActivity.
     */
    class PayParams(
        var code: String,
        var type: String,//支付类型 3:商家账单，4:充值
        var amount: String = "",
        var name: String = "",//商家名称
        var notShowCash:Boolean = false
    ) : Serializable


    /**
     * Back asks for confirmation, and only the negative action calls super.onBackPressed to leave.
     * The back arrow goes through here too.
     */
    override fun onBackPressed() {
        QMUIDialog.MessageDialogBuilder(this)
            .setMessage("您还未完成支付，是否继续支付？")
            .setTitle("温馨提示：")
            .addAction("继续支付") { dialog, _ ->
                dialog.dismiss()
            }
            .addAction(0, "暂不支付", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                dialog.dismiss()
                super.onBackPressed()
            }
            .create(currentDialogStyle)
            .show()
    }

    @Subscribe
    fun onCurrentRechargePay(event: CurrentRechargeEvent) {
        // Set from the event posted in startPay, then read and reset in onPayResultEvent.
        currentRechargePay = event.isRecharge
    }

    @Subscribe
    fun onPayResultEvent(event: PayResultEvent) {
        // On success, a recharge shows a non-cancelable notice and finishes only when type is 4. A
        // type 3 merchant bill opens MerchantPayBillSuccessActivity with the name, amount, order
        // number and payType. Types 1 and 2 open PayResultActivity with the same params. Any other
        // type stays on this screen.
        if (event.result) {
            if (currentRechargePay) {
                currentRechargePay = false
                if (mParams?.type == "4") {
                    QMUIDialog.MessageDialogBuilder(this@PaySelectActivity)
                        .setMessage("充值成功！")
                        .setTitle("温馨提示：")
                        .setCancelable(false)
                        .addAction(0, "我知道了", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                            dialog.dismiss()
                            finish()
                        }
                        .create(currentDialogStyle)
                        .show()
                }
            } else {
                if (mParams?.type == "3") {
                    startActivity(Intent(mContext, MerchantPayBillSuccessActivity::class.java).apply {
                        putExtra("name", mParams?.name)
                        putExtra("amount", mParams?.amount)
                        putExtra("orderSn", mParams?.code)
                        putExtra("payType", payType)
                    })
                    finish()

                } else if (mParams?.type == "1" || mParams?.type == "2") {
                    val params = mParams
                    startActivity(Intent(this, PayResultActivity::class.java).apply {
                        this.putExtra("param", params)
                    })
                    finish()
                }
            }
        } else {
            // A failed payment keeps the screen open, so another method can be tried.
            SimpleToast.show("支付失败了，再试一次吧~")
        }
    }
}
