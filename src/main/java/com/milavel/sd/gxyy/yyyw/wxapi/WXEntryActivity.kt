/*
 * Carries a WeChat auth answer through three stages. initData hands the intent to the SDK, which
 * calls onResp. onResp fetches the WeChat user on a background thread and hands the result back on
 * the UI thread to onWeChatUser. onWeChatUser stores the user and asks the view model to log in or
 * bind. The result then returns through the observers in startObserve or through onError. The
 * pending request is copied at creation, so its app id, bind flag and callback stay usable after
 * OpenBuilder.pending is cleared on each outcome below.
 */
package com.milavel.sd.gxyy.yyyw.wxapi

import android.content.Intent
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.main.MainActivity
import com.milavel.sd.gxyy.yyyw.net.bean.ErrorBean
import com.milavel.sd.gxyy.yyyw.share.OpenBuilder
import com.milavel.sd.gxyy.yyyw.ui.account.activity.AccountBaseActivity
import com.milavel.sd.gxyy.yyyw.ui.account.activity.WXMergeActivity
import com.milavel.sd.gxyy.yyyw.ui.account.viewmodel.WXViewModel
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * 微信授权回调（登录 / 绑定）
 *
 * WeChat starts this screen with its answer to the auth request OpenBuilder sent. The auth code
 * gives the WeChat user (sns/oauth2/access_token, then sns/userinfo), who is then logged in
 * (thirdLogin) or bound to the current account (bindWechat), as the pending request says. A WeChat
 * user the server does not know yet (code 20007) goes on to bind a phone in WXMergeActivity.
 */
class WXEntryActivity : AccountBaseActivity<WXViewModel>(), IWXAPIEventHandler {

    /**
     * Created in initData; it stays null until then.
     */
    private var api: IWXAPI? = null
    private val pending = OpenBuilder.pending
    /**
     * Set just before the view-model call, so onError can pass this user on to the phone-binding
     * screen.
     */
    private var wxUser: JSONObject? = null

    override fun getContentView(): Int {
        return R.layout.activity_empty
    }

    override fun providerVMClass(): Class<WXViewModel> = WXViewModel::class.java

    override fun initData() {
        super.initData()
        // The app id of the pending request is used when there is one, otherwise APP_ID.
        api = WXAPIFactory.createWXAPI(this, pending?.appId ?: APP_ID, false)
        // An intent that is not WeChat's answer has nothing to handle.
        if (api?.handleIntent(intent, this) != true) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newer answer when WeChat reuses this screen.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    /**
     * Requests that start in WeChat are not handled; only answers to the app's own auth request
     * are.
     */
    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        // Refused or cancelled in WeChat.
        if (resp !is SendAuth.Resp || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            OpenBuilder.pending = null
            pending?.callback?.onFailed()
            finish()
            return
        }
        showProgressDialog()
        // A missing code is sent as an empty string rather than null.
        val code = resp.code ?: ""
        // The network calls are blocking, so they run off the main thread. Any exception turns
        // into a null user, which onWeChatUser treats as failure.
        Thread {
            val user = try {
                fetchWeChatUser(code)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            runOnUiThread { onWeChatUser(user) }
        }.start()
    }

    /**
     * WeChat's user behind an auth code. Runs off the main thread.
     */
    private fun fetchWeChatUser(code: String): JSONObject {
        val client = OkHttpClient()
        // The API host can be replaced through the system property "wechat.api.base.url", which
        // AccountTest sets to its server's url.
        val base = System.getProperty("wechat.api.base.url", "https://api.weixin.qq.com").toHttpUrl()
        // The access_token and openid of the first answer feed the second request. org.json's
        // getString throws if either is missing, and the thread in onResp catches that as a
        // failure.
        val token = getJson(
            client, base.newBuilder().addPathSegments("sns/oauth2/access_token")
                .addQueryParameter("appid", pending?.appId ?: APP_ID)
                .addQueryParameter("secret", APP_SECRET)
                .addQueryParameter("code", code)
                .addQueryParameter("grant_type", "authorization_code")
                .build().toString()
        )
        return getJson(
            client, base.newBuilder().addPathSegments("sns/userinfo")
                .addQueryParameter("access_token", token.getString("access_token"))
                .addQueryParameter("openid", token.getString("openid"))
                .build().toString()
        )
    }

    private fun getJson(client: OkHttpClient, url: String): JSONObject {
        // use closes the response. The body is parsed whatever the HTTP status. An empty or
        // non-JSON body throws, and the thread in onResp catches that.
        client.newCall(Request.Builder().url(url).build()).execute().use {
            return JSONObject(it.body?.string() ?: "")
        }
    }

    private fun onWeChatUser(user: JSONObject?) {
        // unionid is what both login and bind are keyed on, so a user without it ends the flow as
        // a failure.
        if (user == null || !user.has("unionid")) {
            dismissProgressDialog()
            SimpleToast.show("获取微信信息失败")
            OpenBuilder.pending = null
            pending?.callback?.onFailed()
            finish()
            return
        }
        wxUser = user
        // optString gives "" for an absent field, so missing profile fields reach the view model
        // as empty strings.
        val unionId = user.optString("unionid")
        val openid = user.optString("openid")
        val nickname = user.optString("nickname")
        val pic = user.optString("headimgurl")
        val sex = user.optString("sex")
        // Without a pending request, or without its bind flag, the user is logged in.
        if (pending?.isBind == true) {
            mViewModel.bind(unionId, openid, nickname, pic, sex)
        } else {
            mViewModel.login(unionId, openid, nickname, pic, sex, "")
        }
    }

    override fun startObserve() {
        super.startObserve()
        // AccountHelper.login decides success. On success the app opens MainActivity, tells the
        // caller, and sends the local broadcast. The screen finishes either way.
        mViewModel.loginData.observe(this) {
            dismissProgressDialog()
            OpenBuilder.pending = null
            if (AccountHelper.login(it)) {
                SimpleToast.show("登录成功")
                // Records the sign-in with Umeng analytics under the user's id.
                MobclickAgent.onProfileSignIn(it.id)
                startActivity(Intent(this, MainActivity::class.java))
                pending?.callback?.onSuccess(true)
                sendLocalReceiver()
            } else {
                SimpleToast.show("登录失败")
                pending?.callback?.onFailed()
            }
            finish()
        }
        mViewModel.bindWechatResp.observe(this) {
            dismissProgressDialog()
            OpenBuilder.pending = null
            // The bind observer reports success to the caller with no toast of its own.
            pending?.callback?.onSuccess(true)
            finish()
        }
    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        // The request is cleared before branching, so no later auth answer is taken for this one.
        OpenBuilder.pending = null
        // A WeChat user without an account binds a phone first.
        if (error.type == WXViewModel.TYPE_LOGIN && error.code == 20007) {
            wxUser?.let {
                // WXMergeActivity receives the unionid, nickname and head image url; openid and
                // sex are not passed on.
                startActivity(Intent(this, WXMergeActivity::class.java).apply {
                    putExtra(
                        "param", WXMergeActivity.Params(
                            it.optString("unionid"), it.optString("nickname"), it.optString("headimgurl")
                        )
                    )
                })
            }
        }
        // Any other refusal keeps the server's message, shown by the view model: onFailed is
        // for WeChat's own failures.
        finish()
    }

    companion object {
        /**
         * Used when the pending request carries no app id, both to create the API and in the
         * access_token request.
         */
        const val APP_ID = "YOUR_WECHAT_APP_ID"
        /**
         * Sent as the secret parameter of the access_token request.
         */
        const val APP_SECRET = "YOUR_WECHAT_APP_SECRET"
    }
}
