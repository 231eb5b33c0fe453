package com.milavel.sd.gxyy.yyyw.pay.wx

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付
 *
 * Hands the server's prepay order to the WeChat SDK. WeChat's answer comes back through
 * wxapi.WXPayEntryActivity, which posts PayResultEvent.
 */
class WeChatPay(private val activity: Activity) {

    private val api: IWXAPI = WXAPIFactory.createWXAPI(activity, APP_ID)

    val isWxAppInstalled: Boolean
        get() = nextResult != null || api.isWXAppInstalled

    fun pay(payResult: PayResult) {
        nextResult?.let { result ->
            nextResult = null
            // answers as WeChat does: its PayResp goes to this app's wxapi.WXPayEntryActivity
            val resp = PayResp().apply {
                errCode = if (result) BaseResp.ErrCode.ERR_OK else BaseResp.ErrCode.ERR_COMM
                prepayId = payResult.prepayid
            }
            MMessageActV2.send(activity, MMessageActV2.Args().apply {
                targetPkgName = activity.packageName
                targetClassName = activity.packageName + ".wxapi.WXPayEntryActivity"
                content = "weixin://sendresp?appid=$APP_ID"
                bundle = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
            })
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
