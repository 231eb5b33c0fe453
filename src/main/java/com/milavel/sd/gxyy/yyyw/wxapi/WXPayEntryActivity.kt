/*
 * Receives payment results from the WeChat Open SDK and turns them into user feedback. The SDK's
 * handleIntent reads each incoming intent and calls back onResp on this activity. A success is
 * toasted, broadcast and posted to EventBus, a failure or cancellation is only toasted, and the
 * screen then closes.
 */
package com.milavel.sd.gxyy.yyyw.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.bean.PayResultEvent
import com.milavel.sd.gxyy.yyyw.view.SimplexToast
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null
    private val TAG = "WXPayEntryActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty)
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID")
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in step with the intent just handed to the
        // SDK.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        if (resp!=null&&resp.errCode == 0) {
            SimplexToast.show(this,"支付成功")
            // setPackage limits delivery of this broadcast to receivers inside this app.
            sendBroadcast(Intent("com.milavel.app.pay.success").setPackage(packageName))
            EventBus.getDefault().post(PayResultEvent(true))
        }
        if (resp!=null&&resp.errCode == -1) {
            SimplexToast.show(this,"支付失败" + resp.errStr)
        }
        if (resp!=null&&resp.errCode == -2) {
            SimplexToast.show(this,"取消支付")
        }
        // Runs for every response, including null or unmatched codes, so the empty screen never
        // stays open.
        finish()
    }

    override fun onReq(req: BaseReq?) {}

}
