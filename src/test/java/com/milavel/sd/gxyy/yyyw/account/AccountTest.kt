/*
 * Drives the account screens end to end under Robolectric against the shared StandInServer. The
 * tests tap views by id, read toasts through ShadowToast and follow started activities with
 * Host.next. SMS codes are read back from the server's store. WeChat's reply is built as a
 * SendAuth.Resp and sent through the SDK's message channel, so WXEntryActivity makes its real
 * token and user requests, to the server url that setUp puts into wechat.api.base.url. Helpers
 * chain from tab4: loginScreen, then pwdLogin or smsLogin; settings, then accountBind. Each test
 * starts signed out.
 */
package com.milavel.sd.gxyy.yyyw.account

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.config.AccountHelper
import com.milavel.sd.gxyy.yyyw.main.MainActivity
import com.milavel.sd.gxyy.yyyw.ui.account.activity.LoginActivity
import com.milavel.sd.gxyy.yyyw.ui.account.activity.UpdatePwdActivity
import com.milavel.sd.gxyy.yyyw.ui.account.activity.WXMergeActivity
import com.milavel.sd.gxyy.yyyw.ui.account.fragment.LoginPwdFragment
import com.milavel.sd.gxyy.yyyw.ui.account.fragment.LoginSmsFragment
import com.milavel.sd.gxyy.yyyw.utils.SharedPreferencesHelper
import com.milavel.sd.gxyy.yyyw.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.AccountRoutes
import standin.Host
import standin.StandInServer
import standin.str

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var server: StandInServer
    /**
     * The signed-in screens show this number masked as "138****0001".
     */
    private val phone = "13800000001"
    /**
     * A second number, used as a new registration, a new phone or another account.
     */
    private val newPhone = "13900000002"

    @Before
    fun setUp() {
        server = StandInServer.shared()
        Host.signOut()
        // Sends WXEntryActivity's WeChat API calls to this server instead of the public host.
        System.setProperty("wechat.api.base.url", server.url)
    }

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * The window's decor view reaches every view on the screen, including fragment views.
     */
    private val Activity.root: View get() = window.decorView

    /** Runs [action] and waits for the toast it leads to. */
    private fun toastAfter(action: () -> Unit): String {
        // The count is taken before the action, so an older toast cannot pass for the new one.
        val shown = ShadowToast.shownToastCount()
        action()
        assertTrue(Host.settle { ShadowToast.shownToastCount() > shown })
        return ShadowToast.getTextOfLatestToast().toString()
    }

    /** The screen [from] opens once the stand-in has answered (not a permission request). */
    private fun next(from: Activity): Activity {
        // Waiting for the server's answer first means Host.next takes the screen that answer
        // opened.
        assertTrue(Host.settle { shadowOf(from).peekNextStartedActivity()?.component != null })
        return Host.next(from)!!
    }

    /** Asks for an SMS code on [form] and reads it from the "phone". */
    private fun smsCode(form: View, send: Int, phone: String, type: String): String {
        form.click(send)
        // The type each caller passes is the one its form requests, for example "2" on the SMS
        // login tab. The wait ends once the server has stored a code for that phone and type.
        assertTrue(Host.settle { server.store.smsCode(phone, type) != null })
        return server.store.smsCode(phone, type)!!
    }

    /** The app from its launcher, showing Tab4. */
    private fun tab4(): Activity = Host.launch().get().also { it.root.click(R.id.navTab4); Host.settle(300) }

    /** Tab4's 登录/注册. */
    private fun loginScreen(): Activity = tab4().let { main -> main.root.click(R.id.loginBtn); Host.next(main)!! }

    private fun <T> Activity.page(cls: Class<T>, tab: Int): View {
        // Selecting the tab creates its fragment; the form view is then taken from the fragment of
        // the wanted class. The password tab is index 1 and the SMS tab is index 0.
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
        Host.settle(100)
        return (this as FragmentActivity).supportFragmentManager.fragments.first { cls.isInstance(it) }.requireView()
    }

    /** Settings, from Tab4 of a signed-in user. */
    private fun settings(): Activity = tab4().let { main -> main.root.click(R.id.mineSetting); Host.next(main)!! }

    private fun accountBind(): Activity = settings().let { it.root.click(R.id.accountBind); Host.next(it)!! }

    /** Logs in on the password tab: the screen and the toast it ends with. */
    private fun pwdLogin(phone: String, pwd: String): Pair<Activity, String> {
        val login = loginScreen()
        val form = login.page(LoginPwdFragment::class.java, 1)
        form.type(R.id.accountEdt, phone)
        form.type(R.id.passwordEdt, pwd)
        // Without ticking the agreement, the login is refused with a toast, as the last test
        // shows.
        form.click(R.id.selectProtocol)
        return login to toastAfter { form.click(R.id.loginBtn) }
    }

    /** Logs in on the SMS tab with the code the stand-in sent. */
    private fun smsLogin(phone: String): Activity {
        val login = loginScreen()
        val form = login.page(LoginSmsFragment::class.java, 0)
        form.type(R.id.accountEdt, phone)
        // The code is requested and read back before it is typed, so the form checks a real code.
        form.type(R.id.securityCodeEdt, smsCode(form, R.id.sendSecurityCode, phone, "2"))
        form.click(R.id.selectProtocol)
        form.click(R.id.loginBtn)
        return login
    }

    /**
     * Taps [icon] on [from], which asks WeChat's app to sign in; WeChat's user [nickname] agrees and
     * WeChat answers through the SDK's channel to wxapi.WXEntryActivity.
     */
    private fun weChatSignIn(from: Activity, icon: Int, nickname: String): Activity {
        from.root.click(icon)
        // The tap must open an activity in WeChat's package; that intent is only checked, never
        // run.
        assertEquals("com.tencent.mm", shadowOf(from).nextStartedActivity?.component?.packageName)
        val app = RuntimeEnvironment.getApplication()
        // The code AccountRoutes.weChatCode gives for a nickname is answered by the server with
        // that WeChat user, whose unionid AccountRoutes.unionId gives.
        val resp = SendAuth.Resp().apply { code = AccountRoutes.weChatCode(nickname); state = "login" }
        val bundle = Bundle().also { resp.toBundle(it) }
        // The token key and value mark the bundle as a WeChat message, so handleIntent in
        // WXEntryActivity accepts it instead of the screen finishing at once.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName; content = "weixin://sendresp"; this.bundle = bundle
        })
        // The intent the SDK started is built into WXEntryActivity; setup runs its creation, so
        // initData handles the answer.
        return Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun passwordLoginStoresUserAndTab4ShowsIt() {
        server.store.addUser(phone, "abc123").info.addProperty("nickname", "小明")
        // A wrong password is refused first; the right one then logs in, saves loginAccount and
        // opens MainActivity.
        assertEquals("账号或密码错误", pwdLogin(phone, "abc999").second)
        val (login, toast) = pwdLogin(phone, "abc123")
        assertEquals("登录成功", toast)
        assertEquals(phone, SharedPreferencesHelper.get(login, "loginAccount", ""))
        val main = Host.next(login)!!
        assertTrue(main is MainActivity && login.isFinishing)
        main.root.click(R.id.navTab4)
        assertTrue(Host.settle { "小明" in Host.texts(main) })
    }

    @Test
    fun smsLoginOfNewPhoneSetsPasswordThenTheAccountLogsInBySms() {
        // The phone has no account, so the SMS login leads to setting a password. The extras carry
        // the phone, the code and isRegister.
        val set = next(smsLogin(phone))
        assertEquals(true, set.intent.getBooleanExtra("isRegister", false))
        assertEquals(phone, set.intent.getStringExtra("phone"))
        assertEquals(server.store.smsCode(phone, "2"), set.intent.getStringExtra("smsCode"))
        set.root.type(R.id.pwd1Edt, "abc123")
        set.root.type(R.id.pwd2Edt, "abc123")
        set.root.click(R.id.btEnsure)
        assertTrue(next(set) is MainActivity && AccountHelper.isLogin())

        // Once a password is set, the same phone's SMS login goes straight to MainActivity.
        Host.signOut()
        val login = smsLogin(phone)
        assertTrue(next(login) is MainActivity && AccountHelper.phone == phone)
    }

    @Test
    fun registerTipsTakenPhoneThenTheNewUserLogsIn() {
        server.store.addUser(phone, "abc123")
        val login = loginScreen()
        login.root.click(R.id.registerTv)
        val reg = Host.next(login)!!.root
        reg.type(R.id.accountEdt, phone)
        // Asking for a code for a taken phone is refused before any code is sent, and the register
        // tip becomes visible.
        assertEquals("该手机号已注册，请登录", toastAfter { reg.click(R.id.sendSecurityCode) })
        assertEquals(View.VISIBLE, reg.findViewById<View>(R.id.isRegisterTip).visibility)

        reg.type(R.id.accountEdt, newPhone)
        reg.type(R.id.securityCodeEdt, smsCode(reg, R.id.sendSecurityCode, newPhone, "1"))
        reg.type(R.id.pwd1Edt, "abc123")
        reg.type(R.id.pwd2Edt, "abc123")
        reg.click(R.id.selectProtocol)
        reg.click(R.id.btNext)
        // Registering signs the new number in and saves it as loginAccount.
        assertTrue(Host.settle { AccountHelper.phone == newPhone })
        assertEquals(newPhone, SharedPreferencesHelper.get(login, "loginAccount", ""))

        Host.signOut()
        assertEquals("登录成功", pwdLogin(newPhone, "abc123").second)
    }

    @Test
    fun forgottenPasswordIsResetBySmsAndOnlyTheNewOneLogsIn() {
        server.store.addUser(phone, "abc123")
        val login = loginScreen()
        login.page(LoginPwdFragment::class.java, 1).click(R.id.forgotPwd)
        val check = Host.next(login)!!
        check.root.type(R.id.accountEdt, phone)
        check.root.type(R.id.securityCodeEdt, smsCode(check.root, R.id.sendSecurityCode, phone, "3"))
        check.root.click(R.id.btNext)
        val set = next(check)
        set.root.type(R.id.pwd1Edt, "new456")
        set.root.type(R.id.pwd2Edt, "new456")
        assertEquals("设置成功，请使用新密码登录", toastAfter { set.root.click(R.id.btEnsure) })
        // After the reset the app goes back to LoginActivity; below, only the new password logs
        // in.
        assertTrue(Host.next(set) is LoginActivity)

        assertEquals("账号或密码错误", pwdLogin(phone, "abc123").second)
        assertEquals("登录成功", pwdLogin(phone, "new456").second)
    }

    @Test
    fun settingsChangesPasswordBySmsAndUpdatePwdScreenChangesIt() {
        // Signs the user in with password abc123, so the new password set below must replace it.
        Host.signIn(server, phone, "abc123")
        val settings = settings()
        settings.root.click(R.id.editPwd)
        val check = Host.next(settings)!!
        assertEquals("修改密码", check.root.text(R.id.titleTv))
        check.root.type(R.id.accountEdt, phone)
        check.root.type(R.id.securityCodeEdt, smsCode(check.root, R.id.sendSecurityCode, phone, "9"))
        check.root.click(R.id.btNext)
        val set = next(check)
        set.root.type(R.id.pwd1Edt, "new456")
        set.root.type(R.id.pwd2Edt, "new456")
        assertEquals("设置成功，请使用新密码登录", toastAfter { set.root.click(R.id.btEnsure) })
        // The SMS reset leaves the user signed out, so the new password is checked by logging in
        // again.
        assertEquals("登录成功", pwdLogin(phone, "new456").second)

        // No screen opens UpdatePwdActivity; it is the signed-in user's change-password form.
        val update = Robolectric.buildActivity(UpdatePwdActivity::class.java).setup().get()
        update.root.type(R.id.pwd1Edt, "abc789")
        update.root.type(R.id.pwd2Edt, "abc789")
        // UpdatePwdActivity needs no code; it confirms with a toast and closes itself.
        assertEquals("修改成功", toastAfter { update.root.click(R.id.btEnsure) })
        assertTrue(update.isFinishing)
        Host.signOut()
        assertEquals("登录成功", pwdLogin(phone, "abc789").second)
    }

    @Test
    fun accountBindPhoneOpensChangePhoneWhichChangesItBySms() {
        Host.signIn(server, phone)
        val bind = accountBind()
        // The bind screen loads the phone from the server and shows it with the middle four digits
        // masked.
        assertTrue(Host.settle { bind.root.text(R.id.phoneTv) == "138****0001" })
        bind.root.click(R.id.phoneTv)
        val update = Host.next(bind)!!
        assertEquals("当前手机号码 $phone", update.root.text(R.id.currentPhoneNumber))
        update.root.type(R.id.phoneEdt, newPhone)
        update.root.type(R.id.codeEdt, smsCode(update.root, R.id.sendAuthCode, newPhone, "4"))
        // The new number gets its own code. The change is checked on the server's only user, not
        // just on screen.
        assertEquals("更换成功", toastAfter { update.root.click(R.id.ensureBtn) })
        assertTrue(update.isFinishing)
        assertEquals(newPhone, server.store.users.single().info.str("phone"))
    }

    @Test
    fun accountBindShowsWeChatNameAndMaskedPhoneUnbindsAndBindsAgainThroughWeChat() {
        val user = Host.signIn(server, phone)
        // Gives the signed-in server user WeChat fields, so the bind screen shows WeChat as bound.
        listOf("wx_name" to "微信小明", "unionid" to "u1", "openid" to "o1").forEach { user.info.addProperty(it.first, it.second) }
        val bind = accountBind()
        assertTrue(Host.settle { bind.root.text(R.id.wechatTv) == "微信小明" && bind.root.text(R.id.phoneTv) == "138****0001" })

        bind.root.click(R.id.wechatTv)
        // Confirms the unbind dialog with its right button.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rightBtn).performClick()
        assertTrue(Host.settle { bind.root.text(R.id.wechatTv) == "未绑定" })
        assertTrue(server.log.any { it.startsWith("/api/my/unbindAccount") && "type=1" in it })
        assertEquals("", user.info.str("unionid"))

        // a WeChat user bound to another account: the server's reason shows
        val other = server.store.addUser(newPhone, "abc123").info.apply { addProperty("unionid", AccountRoutes.unionId("小明的微信")) }
        weChatSignIn(bind, R.id.wechatTv, "小明的微信")
        assertTrue(Host.settle { ShadowToast.getTextOfLatestToast() == "该微信已绑定其他账号" })
        // Clearing the other account's unionid frees the WeChat user, and the second attempt binds
        // it.
        other.addProperty("unionid", "")
        weChatSignIn(bind, R.id.wechatTv, "小明的微信")
        assertTrue(Host.settle { bind.root.text(R.id.wechatTv) == "小明的微信" })
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun weChatLoginOfNewWeChatUserBindsPhoneAndSetsPasswordThenLogsInStraightAway() {
        // A WeChat user unknown to the server makes WXEntryActivity open WXMergeActivity.
        val merge = next(weChatSignIn(loginScreen(), R.id.weChatLoginIv, "微信小明"))
        assertTrue(merge is WXMergeActivity)
        merge.root.type(R.id.accountEdt, phone)
        merge.root.type(R.id.securityCodeEdt, smsCode(merge.root, R.id.sendSecurityCode, phone, "6"))
        merge.root.click(R.id.btNext)
        assertTrue(Host.settle { merge.root.findViewById<View>(R.id.setup2Layout).visibility == View.VISIBLE })
        merge.root.type(R.id.pwd1Edt, "abc123")
        merge.root.type(R.id.pwd2Edt, "abc123")
        assertEquals("登录成功", toastAfter { merge.root.click(R.id.btEnsure) })
        // Binding the phone sets the password of that phone's account on the server.
        assertEquals("abc123", server.store.userByPhone(phone)!!.pwd)

        Host.signOut()
        // The WeChat user is now bound, so it logs in and opens MainActivity without the merge
        // screen.
        val entry = weChatSignIn(loginScreen(), R.id.weChatLoginIv, "微信小明")
        assertTrue(next(entry) is MainActivity && AccountHelper.phone == phone)
    }

    @Test
    fun weChatMergeWithAWrongCodeSetsNoPasswordOfTheAccount() {
        server.store.addUser(phone, "abc123")
        val merge = next(weChatSignIn(loginScreen(), R.id.weChatLoginIv, "微信小红"))
        merge.root.type(R.id.accountEdt, phone)
        val code = smsCode(merge.root, R.id.sendSecurityCode, phone, "6")
        // Always differs from the real code: if the code sent is 111111, 222222 is typed;
        // otherwise 111111.
        merge.root.type(R.id.securityCodeEdt, if (code == "111111") "222222" else "111111")
        // Only waits for btNext's toast, whatever its text, before the password step.
        toastAfter { merge.root.click(R.id.btNext) }
        merge.root.type(R.id.pwd1Edt, "new123")
        merge.root.type(R.id.pwd2Edt, "new123")
        assertEquals("验证码错误", toastAfter { merge.root.click(R.id.btEnsure) })
        // The failed merge leaves the old password and nobody logged in.
        assertTrue(server.store.userByPhone(phone)!!.pwd == "abc123" && !AccountHelper.isLogin())
    }

    @Test
    fun formsRefuseUntickedAgreementEmptyOrBadPhoneAndWrongCode() {
        server.store.addUser(phone, "abc123")
        val login = loginScreen()
        val pwdForm = login.page(LoginPwdFragment::class.java, 1)
        pwdForm.type(R.id.accountEdt, phone)
        pwdForm.type(R.id.passwordEdt, "abc123")
        // The agreement is left unticked first. After ticking it, a 7-digit number is refused as a
        // bad format.
        assertEquals("请阅读并同意《用户服务协议》及《隐私政策》,如同意请点击勾选", toastAfter { pwdForm.click(R.id.loginBtn) })
        pwdForm.click(R.id.selectProtocol)
        pwdForm.type(R.id.accountEdt, "1380000")
        assertEquals("手机号格式不正确", toastAfter { pwdForm.click(R.id.loginBtn) })

        val smsForm = login.page(LoginSmsFragment::class.java, 0)
        smsForm.type(R.id.accountEdt, "")
        // An empty phone is refused before any code is requested.
        assertEquals("请输入手机号", toastAfter { smsForm.click(R.id.sendSecurityCode) })
        smsForm.type(R.id.accountEdt, phone)
        val code = smsCode(smsForm, R.id.sendSecurityCode, phone, "2")
        smsForm.type(R.id.securityCodeEdt, if (code == "111111") "222222" else "111111")
        smsForm.click(R.id.selectProtocol)
        assertEquals("验证码错误", toastAfter { smsForm.click(R.id.loginBtn) })
        // A wrong SMS code must not log anyone in.
        assertTrue(!AccountHelper.isLogin())
    }
}
