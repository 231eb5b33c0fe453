package standin

import com.google.gson.JsonObject
import java.util.UUID

/** Log in, register, SMS codes, passwords, phone and WeChat binding. */
object AccountRoutes {
    private val phoneRule = Regex("^1[3-9]\\d{9}$")
    /** WeChat's sign-in service: its users by the auth codes and access tokens it has handed out. */
    private val weChatGrants = HashMap<String, JsonObject>()
    /** Phones a WeChat merge's step 1 (bingPhone, with the right SMS code) bound, with that unionId, until step 2 sets the password. */
    private val merges = HashMap<String, String>()

    /**
     * The auth code WeChat's app hands the app once the WeChat user [nickname] agrees (the test's
     * part of WeChat); the same nickname is the same WeChat user.
     */
    fun weChatCode(nickname: String): String {
        val code = UUID.randomUUID().toString()
        weChatGrants[code] = JsonObject().apply {
            addProperty("openid", "o" + weChatId(nickname)); addProperty("unionid", unionId(nickname)); addProperty("nickname", nickname)
            addProperty("headimgurl", ""); addProperty("sex", 1)
        }
        return code
    }

    private fun weChatId(nickname: String) = nickname.toByteArray().joinToString("") { "%02x".format(it) }

    /** The unionid of the WeChat user [nickname]. */
    fun unionId(nickname: String) = "u" + weChatId(nickname)

    fun register(s: StandInServer) {
        val store = s.store
        weChatGrants.clear()
        merges.clear()
        fun user(phone: String) = store.userByPhone(phone)
        fun checkPwd(c: Call) {
            if (c.str("pwd").length < 6) throw ApiError(20010, "密码格式不正确")
            if (c.str("pwd") != c.str("pwd1")) throw ApiError(20011, "两次密码不一致")
        }
        s.route("/api/login/sendSMS") { c ->
            val phone = c.str("phone")
            if (!phoneRule.matches(phone)) throw ApiError(20001, "手机号格式不正确")
            val type = c.str("smsType")
            if (type == "1" && user(phone) != null) throw ApiError(20024, "该手机号已注册")
            if (type in listOf("3", "9", "21") && user(phone) == null) throw ApiError(20007, "该手机号未注册")
            if (type == "4" && user(phone) != null) throw ApiError(20025, "该手机号已被绑定")
            store.sendSms(phone, type)
            Unit
        }
        s.route("/api/login/pwdLogin") { c ->
            val u = user(c.str("phone"))
            if (u == null || u.pwd != c.str("pwd")) throw ApiError(20003, "账号或密码错误")
            store.signIn(u)
        }
        s.route("/api/login/codeLogin") { c ->
            val phone = c.str("phone")
            val u = user(phone)
            if (u == null) {
                // the code stays good for the registration that follows
                if (store.smsCode(phone, "2") != c.str("code")) throw ApiError(20002, "验证码错误")
                throw ApiError(20007, "该手机号未注册，请设置密码")
            }
            store.useSms(phone, c.str("code"), "2")
            store.signIn(u)
        }
        s.route("/api/login/register") { c ->
            val phone = c.str("phone")
            if (user(phone) != null) throw ApiError(20024, "该手机号已注册")
            checkPwd(c)
            store.useSms(phone, c.str("code"), "1", "2")
            store.signIn(store.addUser(phone, c.str("pwd")))
        }
        s.route("/api/login/checkPhone") { c ->
            val u = user(c.str("phone")) ?: throw ApiError(20007, "该手机号未注册")
            store.useSms(c.str("phone"), c.str("code"), "3", "9")
            val info = store.signIn(u)
            mapOf("token" to info.str("token"), "id" to info.str("id"), "uid" to info.str("id"), "phone" to info.str("phone"))
        }
        s.route("/api/login/getPwd") { c ->
            if (c.fields.containsKey("unionId")) {
                // WeChat merge, step 2: only the phone step 1 bound to this unionId gets its password
                val u = user(c.str("phone")) ?: throw ApiError(20007, "该手机号未注册")
                checkPwd(c)
                if (merges[c.str("phone")] != c.str("unionId")) throw ApiError(20002, "验证码错误")
                merges.remove(c.str("phone"))
                u.pwd = c.str("pwd")
                store.signIn(u)
            } else {
                val u = c.requireUser()
                checkPwd(c)
                u.pwd = c.str("pwd")
                u.info.deepCopy()
            }
        }
        s.route("/api/login/setPwd") { c ->
            val u = c.requireUser()
            checkPwd(c)
            u.pwd = c.str("pwd")
            u.info.deepCopy()
        }
        s.route("/api/my/changePhone") { c ->
            val u = c.requireUser()
            if (!phoneRule.matches(c.str("phone"))) throw ApiError(20001, "手机号格式不正确")
            if (user(c.str("phone")) != null) throw ApiError(20025, "该手机号已被绑定")
            store.useSms(c.str("phone"), c.str("code"), "4")
            u.info.addProperty("phone", c.str("phone"))
            Unit
        }
        s.route("/api/login/wxlogin") { c ->
            val u = store.users.firstOrNull { it.info.str("unionid") == c.str("unionid") && c.str("unionid").isNotEmpty() }
                ?: throw ApiError(20007, "该微信未绑定手机号")
            store.signIn(u)
        }
        s.route("/api/login/bingPhone") { c ->
            val phone = c.str("phone")
            store.useSms(phone, c.str("code"), "6")
            val u = user(phone) ?: store.addUser(phone, "")
            u.info.addProperty("unionid", c.str("unionId"))
            merges[phone] = c.str("unionId")
            store.signIn(u)
        }
        s.route("/api/my/bindAccount") { c ->
            val u = c.requireUser()
            if (c.str("type") == "2") {
                u.info.addProperty("alipay_account", c.str("ali_account"))
                u.info.addProperty("ali_real_name", c.str("ali_real_name"))
            } else {
                if (store.users.any { it !== u && it.info.str("unionid") == c.str("unionid") })
                    throw ApiError(20031, "该微信已绑定其他账号")
                listOf("wx_name", "openid", "unionid").forEach { u.info.addProperty(it, c.str(it)) }
            }
            Unit
        }
        s.route("/api/my/unbindAccount") { c ->
            val u = c.requireUser()
            val names = if (c.str("type") == "2") listOf("alipay_account", "ali_real_name") else listOf("wx_name", "openid", "unionid")
            names.forEach { u.info.addProperty(it, "") }
            Unit
        }
        // WeChat's sign-in service (not the app's server): code -> access token -> the WeChat user
        s.route("/sns/oauth2/access_token") { c ->
            val u = weChatGrants.remove(c.str("code")) ?: return@route mapOf("errcode" to 40029, "errmsg" to "invalid code")
            val token = UUID.randomUUID().toString()
            // The token is kept with no expiry, so it stays good until register clears the map,
            // whereas WeChat's own access tokens lapse after the 7200 seconds this reply reports.
            weChatGrants[token] = u
            mapOf("access_token" to token, "expires_in" to 7200, "openid" to u.str("openid"), "scope" to "snsapi_userinfo", "unionid" to u.str("unionid"))
        }
        s.route("/sns/userinfo") { c ->
            weChatGrants[c.str("access_token")]?.takeIf { it.str("openid") == c.str("openid") }
                ?: mapOf("errcode" to 40014, "errmsg" to "invalid access_token")
        }
        s.route("/api/login/logOff") { c ->
            store.users.remove(c.requireUser())
            Unit
        }
    }
}
