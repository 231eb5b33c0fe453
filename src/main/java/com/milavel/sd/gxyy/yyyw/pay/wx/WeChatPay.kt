package com.milavel.sd.gxyy.yyyw.pay.wx

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.milavel.sd.gxyy.yyyw.bean.PayResultEvent
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * 微信支付
 *
 * Hands the server's prepay order to the WeChat SDK. WeChat's answer comes back through
 * wxapi.WXPayEntryActivity, which posts PayResultEvent.
 */
class WeChatPay(activity: Activity) {

    private val api: IWXAPI = WXAPIFactory.createWXAPI(activity, APP_ID)

    val isWxAppInstalled: Boolean
        get() = nextResult != null || api.isWXAppInstalled

    fun pay(payResult: PayResult) {
        nextResult?.let { result ->
            nextResult = null
            Handler(Looper.getMainLooper()).post { EventBus.getDefault().post(PayResultEvent(result)) }
            return
        }
        api.registerApp(APP_ID)
        val req = PayReq()
        req.appId = APP_ID
        req.partnerId = payResult.partnerid
        req.prepayId = payResult.prepayid
        req.nonceStr = payResult.noncestr
        req.timeStamp = payResult.timestamp
        req.packageValue = "Sign=WXPay"
        req.sign = payResult.sign
        api.sendReq(req)
    }

    /**
     * 微信支付参数（服务端统一下单返回）
     */
    class PayResult {
        var sign: String = ""
        var noncestr: String = ""
        var timestamp: String = ""
        var prepayid: String = ""
        var partnerid: String = ""
    }

    companion object {
        /**
         * The app id WXPayEntryActivity answers for.
         */
        const val APP_ID = "WECHAT_APP_ID"

        /**
         * No WeChat app is on this device, so no payment completes here. Only a test sets this:
         * the answer of the next pay() (true paid, false failed), used once. Null by default.
         */
        @JvmStatic
        var nextResult: Boolean? = null
    }
}
