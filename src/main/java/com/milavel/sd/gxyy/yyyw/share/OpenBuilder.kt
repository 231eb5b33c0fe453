package com.milavel.sd.gxyy.yyyw.share

import android.app.Activity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 第三方开放平台（微信）：登录、绑定和分享
 *
 * OpenBuilder.with(activity).useWechat(appId) then login / bind / shareSession. Login and bind send
 * WeChat an auth request; WeChat answers through wxapi.WXEntryActivity, which reads [pending] to
 * know whether to log in or to bind, and whom to tell.
 */
class OpenBuilder private constructor(private val activity: Activity) {

    fun useWechat(appId: String): Wechat {
        return Wechat(activity, appId)
    }

    class Wechat(activity: Activity, private val appId: String) {

        private val api: IWXAPI = WXAPIFactory.createWXAPI(activity, appId, false)

        /**
         * 微信登录
         */
        fun login(callback: Callback?) {
            auth(false, callback)
        }

        /**
         * 绑定微信
         */
        fun bind(callback: Callback) {
            auth(true, callback)
        }

        /**
         * The request stays pending until WXEntryActivity gets WeChat's answer; when WeChat cannot
         * be asked at all, the callback hears it at once.
         */
        private fun auth(isBind: Boolean, callback: Callback?) {
            pending = Pending(appId, isBind, callback)
            api.registerApp(appId)
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = if (isBind) "bind" else "login"
            if (!api.sendReq(req)) {
                callback?.onFailed()
            }
        }

        /**
         * 分享网页给微信好友
         */
        fun shareSession(share: Share, callback: Callback) {
            api.registerApp(appId)
            val message = WXMediaMessage(WXWebpageObject(share.url))
            message.title = share.title
            message.description = share.content
            share.thumbBitmap?.let { message.setThumbImage(it) }
            val req = SendMessageToWX.Req()
            req.transaction = "webpage" + System.currentTimeMillis()
            req.message = message
            req.scene = SendMessageToWX.Req.WXSceneSession
            if (api.sendReq(req)) {
                callback.onSuccess(true)
            } else {
                callback.onFailed()
            }
        }
    }

    /**
     * A login or bind request waiting for WeChat's answer.
     */
    class Pending(val appId: String, val isBind: Boolean, val callback: Callback?)

    interface Callback {
        fun onSuccess(success: Boolean)
        fun onFailed()
    }

    companion object {

        /**
         * The last login or bind request sent to WeChat; WXEntryActivity takes it.
         */
        @JvmStatic
        var pending: Pending? = null

        @JvmStatic
        fun with(activity: Activity): OpenBuilder {
            return OpenBuilder(activity)
        }
    }
}
