package standin

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The merchant centre: settling a store, its dashboard, receipts and refunds, account flow, withdrawals,
 * bank cards, offline receipts, appointments (the store's service orders) and code write-off records.
 *
 * Stores live in Store collection "stores": the settle form's fields plus id, suid (the owner's user id),
 * status ("0" under review, "1" approved, "2" rejected, "3" disabled), audit_show (why it was rejected),
 * item (its services), tx_pwd (the pay password, never answered), bank_account ("1": a corporate account).
 * The owner's user info carries it as store_info. An approved store is also listed in the data's
 * "merchants", so users find it, scan its code and order its services; its account flow is computed
 * from the orders paid to it, their refunds and its withdrawals.
 */
object StoreRoutes {
    private val infoFields = listOf("address", "brand_intro", "business_hours", "id", "intro", "jd", "name", "phone", "link_man",
        "remarks_info", "province", "audit_show", "city", "area", "pic", "short_name", "status", "wd")
    private val formFields = listOf("name", "short_name", "phone", "link_man", "business_hours", "address", "jd", "wd",
        "province", "city", "area")

    private fun now() = MallRoutes.now()
    private fun money(v: BigDecimal) = HomeRoutes.money(v)
    private fun dec(o: JsonObject, name: String) = o.str(name).toBigDecimalOrNull() ?: BigDecimal.ZERO
    private fun sum(list: List<JsonObject>, name: String) = list.fold(BigDecimal.ZERO) { t, o -> t + dec(o, name) }
    private fun time(o: JsonObject, name: String) = o.str(name).toLongOrNull() ?: 0L
    private fun stamp(o: JsonObject, name: String) = o.str(name).ifEmpty { "0" }
    private fun format(seconds: Long, pattern: String) = SimpleDateFormat(pattern, Locale.CHINA).format(Date(seconds * 1000))

    private fun startOfToday() = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis / 1000

    /** The request's stime..etime (epoch seconds); when it sends none ("0"), the last [months] months (all when 0). */
    private fun range(c: Call, months: Int): LongRange {
        val s = c.str("stime").toLongOrNull() ?: 0L
        val e = c.str("etime").toLongOrNull() ?: 0L
        if (s > 0 || e > 0) return s..(if (e > 0) e else Long.MAX_VALUE)
        if (months == 0) return 0L..Long.MAX_VALUE
        return Calendar.getInstance().apply { add(Calendar.MONTH, -months) }.timeInMillis / 1000..Long.MAX_VALUE
    }

    /** The user's store (any status), if they applied. */
    fun storeOf(store: Store, u: Store.User) = store.collection("stores").firstOrNull { it.str("suid") == u.info.str("id") }

    /** The caller's approved store, or the refusal the app shows. */
    fun myStore(store: Store, c: Call): JsonObject {
        val rec = storeOf(store, c.requireUser()) ?: throw ApiError(40050, "暂无法操作，请先入驻成为商家")
        when (rec.str("status")) {
            "1" -> return rec
            "0" -> throw ApiError(40051, "店铺入驻审核中，暂无法操作")
            "3" -> throw ApiError(40053, "店铺已禁用，暂无法操作")
            else -> throw ApiError(40052, "店铺入驻未通过，暂无法操作")
        }
    }

    /** Writes the store into its owner's store_info and, once approved, into the data's merchant list. */
    fun sync(store: Store, rec: JsonObject) {
        store.users.firstOrNull { it.info.str("id") == rec.str("suid") }?.info?.add("store_info", JsonObject().also { info ->
            infoFields.forEach { info.addProperty(it, rec.str(it)) }
            info.addProperty("intro", rec.str("brand_intro"))
        })
        if (rec.str("status") != "1") return
        val merchants = store.data.getAsJsonArray("merchants")
        val m = merchants.map { it.asJsonObject }.firstOrNull { it.str("suid") == rec.str("suid") } ?: JsonObject().also {
            it.addProperty("labels", ""); it.addProperty("collect_num", "0"); it.addProperty("jl", "")
            it.add("spic", JsonArray()); it.addProperty("share_h5", "https://h5.example/store/${rec.str("suid")}")
            merchants.add(it)
        }
        listOf("id", "suid", "name", "short_name", "address", "business_hours", "phone", "brand_intro", "pic", "wd", "jd", "code_status")
            .forEach { m.addProperty(it, rec.str(it)) }
        m.addProperty("intro", rec.str("brand_intro"))
        m.add("item", rec.getAsJsonArray("item"))
    }

    private fun pending(store: Store, phone: String): JsonObject {
        val u = store.userByPhone(phone) ?: throw ApiError(20007, "该手机号未注册")
        return storeOf(store, u)?.takeIf { it.str("status") == "0" } ?: throw ApiError(40058, "暂无待审核的入驻申请")
    }

    /**
     * The platform approves the store the user of [phone] applied for (status "1"): it gets the data file's
     * "settleItems" as its services and is listed among the merchants. [corporate]: it withdraws to a
     * corporate account only (bankAccount "1").
     */
    fun approve(store: Store, phone: String, corporate: Boolean = false): JsonObject {
        val rec = pending(store, phone)
        rec.addProperty("status", "1")
        rec.addProperty("bank_account", if (corporate) "1" else "0")
        val items = rec.getAsJsonArray("item")
        if (items.size() == 0) store.list("settleItems").forEach { t ->
            items.add(t.deepCopy().apply {
                val id = store.newId()
                addProperty("id", id); addProperty("share_h5", "https://h5.example/item/$id")
            })
        }
        sync(store, rec)
        return rec
    }

    /** The platform turns the application of [phone] down (status "2", the reason as audit_show). */
    fun reject(store: Store, phone: String, reason: String) {
        val rec = pending(store, phone)
        rec.addProperty("status", "2")
        rec.addProperty("audit_show", reason)
        sync(store, rec)
    }

    /** A customer (the user of [payerPhone]) pays [money] at the store [suid] by its receive code: a paid bill order. */
    fun payBill(store: Store, payerPhone: String, suid: String, money: String, payClass: String = "1"): JsonObject {
        val u = store.userByPhone(payerPhone) ?: throw ApiError(20007, "该手机号未注册")
        val m = store.list("merchants").firstOrNull { it.str("suid") == suid } ?: throw ApiError(40004, "商家不存在")
        val o = HomeRoutes.addOrder(store, u, "4", BigDecimal(money)) {
            addProperty("pay_type", "3"); addProperty("source", "1"); addProperty("suid", suid)
            addProperty("store_name", m.str("name")); addProperty("store_short_name", m.str("short_name")); addProperty("store_pic", m.str("pic"))
        }
        return MallRoutes.markPaid(store, o.str("order_sn"), payClass)
    }

    /**
     * The platform's answer to the withdrawal [orderSn]: "5" approved (to be paid), "1" paid out, "2" failed or
     * "4" refused ([content] says why); a failed or refused one gives its money back to the store's balance.
     */
    fun reviewWithdraw(store: Store, orderSn: String, status: String, content: String = "") {
        val w = store.collection("storeWithdrawals").firstOrNull { it.str("order_sn") == orderSn } ?: throw ApiError(40004, "提现记录不存在")
        if (w.str("status") !in listOf("3", "5")) throw ApiError(40023, "提现状态已变更")
        w.addProperty("status", status); w.addProperty("audit_content", content); w.addProperty("update_time", now())
    }

    /** The paid orders (bills "4", service orders "2") of the store. */
    private fun ordersOf(store: Store, rec: JsonObject) = store.collection("orders").filter {
        it.str("suid") == rec.str("suid") && it.str("type") in listOf("2", "4")
    }

    private fun withdrawals(store: Store, rec: JsonObject) = store.collection("storeWithdrawals").filter { it.str("suid") == rec.str("suid") }

    /**
     * The store's account flow, oldest first, as StoreBillFlowItem: income (log_type "1") from bills ("4") and
     * service orders ("2") when paid, and from withdrawals given back ("8"); spending ("2") for refunds ("5") and
     * withdrawals ("7", tx_status the withdrawal's status).
     */
    fun flows(store: Store, rec: JsonObject): List<JsonObject> {
        val list = mutableListOf<JsonObject>()
        fun flow(id: String, logType: String, status: String, money: String, sn: String, time: String, payClass: String, tx: String) =
            list.add(JsonObject().apply {
                addProperty("id", id); addProperty("log_type", logType); addProperty("status", status); addProperty("money", money)
                addProperty("order_sn", sn); addProperty("add_time", time); addProperty("pay_class", payClass); addProperty("tx_status", tx)
            })
        ordersOf(store, rec).forEach { o ->
            val sn = o.str("order_sn")
            if (time(o, "pay_time") > 0)
                flow("p$sn", "1", if (o.str("type") == "4") "4" else "2", o.str("money"), sn, o.str("pay_time"), o.str("pay_class"), "")
            if (o.str("status") == "9") flow("r$sn", "2", "5", o.str("refund_money"), sn, stamp(o, "refund_time"), o.str("pay_class"), "")
        }
        withdrawals(store, rec).forEach { w ->
            flow("w" + w.str("id"), "2", "7", w.str("money"), w.str("order_sn"), w.str("create_time"), "", w.str("status"))
            if (w.str("status") in listOf("2", "4"))
                flow("b" + w.str("id"), "1", "8", w.str("money"), w.str("order_sn"), w.str("update_time"), "", "")
        }
        return list.sortedBy { it.str("add_time").toLong() }
    }

    /** What the store may withdraw: its income less its spending. */
    fun balance(store: Store, rec: JsonObject) =
        flows(store, rec).fold(BigDecimal.ZERO) { t, f -> if (f.str("log_type") == "1") t + dec(f, "money") else t - dec(f, "money") }

    private fun nickname(store: Store, uid: String) = store.users.firstOrNull { it.info.str("id") == uid }?.info?.str("nickname") ?: ""

    /** Why the order was refunded: the merchant's reason, else the user's refund request. */
    private fun reason(store: Store, o: JsonObject) = o.str("refund_reason").ifEmpty {
        store.collection("afterSales").lastOrNull { it.str("order_sn") == o.str("order_sn") && it.str("tz_type") == "1" }?.str("reason") ?: ""
    }

    /** A bill order as DayItem / BusinessDetail. */
    private fun bill(store: Store, o: JsonObject) = JsonObject().apply {
        addProperty("day", format(time(o, "pay_time"), "yyyy-MM-dd")); addProperty("money", o.str("money"))
        addProperty("nickname", nickname(store, o.str("uid"))); addProperty("order_sn", o.str("order_sn"))
        addProperty("pay_time", stamp(o, "pay_time")); addProperty("refund_money", o.str("refund_money").ifEmpty { "0.00" })
        addProperty("refund_time", stamp(o, "refund_time")); addProperty("status", o.str("status")); addProperty("uid", o.str("uid"))
    }

    /**
     * A merchant's refund (through /api/order/applyRefund) of an order paid to their store: a bill, or a service
     * order not used up (also one whose buyer asked for a refund). It is done at once ("9"): the money leaves the
     * store's balance and goes back to the payer (to their balance when paid from it), the order's codes lapse.
     * Null when the order is not one of the caller's store (the user's own refund request goes on).
     */
    fun merchantRefund(store: Store, c: Call): Any? {
        val u = c.user ?: return null
        val rec = storeOf(store, u)?.takeIf { it.str("status") == "1" } ?: return null
        val sn = c.str("order_sn")
        val o = ordersOf(store, rec).firstOrNull { it.str("order_sn") == sn && sn.isNotEmpty() } ?: return null
        if (o.str("type") == "2" && o.str("uid") == u.info.str("id")) return null
        if (c.str("reason").isBlank()) throw ApiError(40029, "请选择退款原因")
        val can = if (o.str("type") == "4") o.str("status") == "5" else o.str("status") in listOf("2", "8")
        if (!can) throw ApiError(40031, "当前订单不可退款")
        val sum = c.str("money").toBigDecimalOrNull()
        if (sum == null || sum.signum() <= 0 || sum > dec(o, "money")) throw ApiError(40054, "退款金额不正确")
        if (sum > balance(store, rec)) throw ApiError(40055, "账户余额不足，无法退款")
        o.addProperty("status", "9"); o.addProperty("refund_money", money(sum)); o.addProperty("refund_time", now())
        o.addProperty("refund_reason", c.str("reason"))
        store.collection("afterSales").filter { it.str("order_sn") == sn && it.str("tz_type") == "1" && it.str("status") == "1" }
            .forEach { it.addProperty("status", "7") }
        store.collection("coupons").filter { it.str("order_sn") == sn && it.str("c_type") == "1" && it.str("status") == "1" }
            .forEach { it.addProperty("status", "4") }
        val payer = store.users.firstOrNull { it.info.str("id") == o.str("uid") }
        if (payer != null) {
            if (o.str("pay_class") == "3") payer.info.addProperty("balance", money(MallRoutes.balance(payer) + sum))
            MessageRoutes.serviceMessage(store, payer, "退款成功", "${rec.str("short_name")}已为您退款¥${money(sum)}", sn)
        }
        return Unit
    }

    /** Refuses the store's write-off of [coupon] when the code is not one of the caller's approved store. */
    fun checkOwnCode(store: Store, u: Store.User, coupon: JsonObject) {
        val rec = storeOf(store, u)
        if (rec == null || rec.str("status") != "1") throw ApiError(40050, "暂无法操作，请先入驻成为商家")
        if (coupon.str("suid") != rec.str("suid")) throw ApiError(40043, "该券码不属于本店，无法核销")
    }

    /** Whether the code is one of the user's approved store (the store looks it up by the code it scanned). */
    fun ownsCode(store: Store, u: Store.User, coupon: JsonObject) =
        storeOf(store, u)?.let { it.str("status") == "1" && it.str("suid") == coupon.str("suid") } ?: false

    fun register(s: StandInServer) {
        val store = s.store
        val settings = store.data.getAsJsonObject("storeSettings")
        val cards = store.collection("bankCards")
        val cash = store.collection("offlineCash")

        fun items(rec: JsonObject) = rec.getAsJsonArray("item").map { it.asJsonObject }.filter { it.str("is_del") != "2" }
        fun fee(sum: BigDecimal, perMille: String): BigDecimal {
            val rate = perMille.toBigDecimalOrNull() ?: BigDecimal.ZERO
            if (rate.signum() == 0) return BigDecimal.ZERO
            return (sum * rate).divide(BigDecimal(1000)).setScale(2, RoundingMode.UP).max(BigDecimal("0.01"))
        }

        // ---- settling
        s.route("/api/store/settled") { c ->
            val u = c.requireUser()
            val old = storeOf(store, u)
            when (old?.str("status")) {
                "0" -> throw ApiError(40056, "入驻申请审核中，请勿重复提交")
                "3" -> throw ApiError(40053, "店铺已禁用，暂无法操作")
            }
            if (old == null && c.str("pic").isEmpty()) throw ApiError(40070, "请上传商户门头照片")
            listOf("name" to "请填写商户名称", "short_name" to "请填写商户简称", "business_hours" to "请填写营业时间")
                .forEach { (f, msg) -> if (c.str(f).isBlank()) throw ApiError(40071, msg) }
            if (c.str("jd").toDoubleOrNull() == null || c.str("wd").toDoubleOrNull() == null) throw ApiError(40072, "请选取您的店铺所在地区")
            listOf("address" to "请填写详细地址", "link_man" to "请填写联系人", "phone" to "请填写联系电话")
                .forEach { (f, msg) -> if (c.str(f).isBlank()) throw ApiError(40071, msg) }
            val rec = old ?: JsonObject().apply {
                addProperty("id", store.newId()); addProperty("suid", u.info.str("id")); addProperty("add_time", now())
                addProperty("code_status", "1"); addProperty("bank_account", "0"); addProperty("tx_pwd", "")
                addProperty("remarks_info", ""); addProperty("brand_intro", ""); addProperty("pic", ""); add("item", JsonArray())
                store.collection("stores").add(this)
            }
            formFields.forEach { rec.addProperty(it, c.str(it)) }
            // the store-info edit sends no remarks, the settle form no introduction: each keeps what it had
            listOf("remarks_info", "brand_intro").forEach { if (c.str(it).isNotEmpty()) rec.addProperty(it, c.str(it)) }
            if (c.str("pic").isNotEmpty()) rec.addProperty("pic", "/uploads/store/${rec.str("id")}_${store.newId()}.jpg")
            // a new or rejected application waits for review; an approved store's edit applies at once
            if (rec.str("status") != "1") { rec.addProperty("status", "0"); rec.addProperty("audit_show", "") }
            sync(store, rec)
            Unit
        }
        s.route("/api/store/recallStore") { c ->
            val u = c.requireUser()
            val rec = storeOf(store, u) ?: throw ApiError(40058, "暂无入驻申请")
            if (rec.str("status") !in listOf("0", "2")) throw ApiError(40057, "店铺已入驻，无法撤回申请")
            store.collection("stores").remove(rec)
            u.info.add("store_info", JsonNull.INSTANCE)
            Unit
        }

        // ---- dashboard
        s.route("/api/merchant/index") { c ->
            val rec = myStore(store, c)
            val u = c.user!!.info
            val today = ordersOf(store, rec).filter { time(it, "pay_time") >= startOfToday() }
            val wx = u.str("unionid").isNotEmpty() || u.str("openid").isNotEmpty()
            JsonObject().apply {
                addProperty("aliAccount", if (u.str("alipay_account").isNotEmpty()) "1" else "0")
                addProperty("ali_account", u.str("alipay_account")); addProperty("ali_real_name", u.str("ali_real_name"))
                addProperty("amount", money(balance(store, rec))); addProperty("bankAccount", rec.str("bank_account"))
                addProperty("code_url", "https://scan.example/qr?code_type=2&id=${rec.str("suid")}")
                addProperty("name", rec.str("name")); addProperty("short_name", rec.str("short_name"))
                addProperty("phone", rec.str("phone")); addProperty("pic", rec.str("pic")); addProperty("uid", u.str("id"))
                listOf("tx_num", "tx_min_money", "service_tax", "platform_tax").forEach { addProperty(it, settings.str(it)) }
                addProperty("scanCount", money(sum(today.filter { it.str("type") == "4" }, "money")))
                addProperty("regCount", today.count { it.str("type") == "2" }.toString())
                addProperty("txPwd", if (rec.str("tx_pwd").isNotEmpty()) "1" else "0")
                addProperty("wxAccount", if (wx) "1" else "0"); addProperty("wx_name", u.str("wx_name"))
                addProperty("openid", u.str("openid")); addProperty("unionid", u.str("unionid"))
            }
        }

        // ---- receipts by the receive code, and their refunds
        s.route("/api/merchant/scanOrder") { c ->
            val rec = myStore(store, c)
            val income = c.str("type") == "1"
            val field = if (income) "pay_time" else "refund_time"
            val within = range(c, if (income) 1 else 12)
            ordersOf(store, rec).filter { it.str("type") == "4" && it.str("status") in (if (income) listOf("5", "8", "9") else listOf("8", "9")) }
                .filter { time(it, field) in within }
                .reversed().sortedByDescending { time(it, field) }
                .groupBy { format(time(it, field), "yyyy-MM-dd") }
                .map { (day, list) ->
                    JsonObject().apply {
                        addProperty("day", day); addProperty("num", list.size.toString())
                        addProperty("total", money(sum(list, if (income) "money" else "refund_money")))
                        add("list", list.map { bill(store, it) }.toJsonArray())
                    }
                }
        }
        s.route("/api/merchant/scanOrderDetail") { c ->
            val rec = myStore(store, c)
            val o = ordersOf(store, rec).firstOrNull { it.str("type") == "4" && it.str("order_sn") == c.str("order_sn") }
                ?: throw ApiError(40004, "订单不存在")
            bill(store, o).apply { addProperty("reason", reason(store, o)) }
        }

        // ---- account flow and withdrawals
        s.route("/api/merchant/accountFlow") { c ->
            val rec = myStore(store, c)
            val logType = c.str("log_type")
            val status = c.str("status")
            val within = range(c, 1)
            flows(store, rec).filter {
                (logType in listOf("", "0") || it.str("log_type") == logType) && (status in listOf("", "0") || it.str("status") == status) &&
                    time(it, "add_time") in within
            }.reversed().page(c.page())
        }
        s.route("/api/merchant/setTxPwd") { c ->
            val rec = myStore(store, c)
            if (!Regex("^\\d{6}$").matches(c.str("pwd"))) throw ApiError(40060, "请输入6位数字提现密码")
            store.useSms(c.user!!.info.str("phone"), c.str("code"), "8")
            rec.addProperty("tx_pwd", c.str("pwd"))
            Unit
        }
        s.route("/api/merchant/tx") { c ->
            val rec = myStore(store, c)
            val u = c.user!!.info
            if (rec.str("tx_pwd").isEmpty()) throw ApiError(40061, "请先设置提现密码")
            if (rec.str("tx_pwd") != c.str("pwd")) throw ApiError(40062, "提现密码错误")
            val sum = c.str("money").toBigDecimalOrNull()?.takeIf { it.signum() > 0 } ?: throw ApiError(40063, "请输入提现金额")
            val min = dec(settings, "tx_min_money")
            if (sum < min) throw ApiError(40064, "提现金额不能小于¥${money(min)}")
            if (sum > balance(store, rec)) throw ApiError(40065, "可提现余额不足")
            if (withdrawals(store, rec).count { time(it, "create_time") >= startOfToday() } >= settings.str("tx_num").toInt())
                throw ApiError(40066, "今日提现次数已用完")
            val type = c.str("type")
            when (type) {
                "1" -> if (u.str("unionid").isEmpty() && u.str("openid").isEmpty()) throw ApiError(40067, "请先绑定微信")
                "2" -> if (u.str("alipay_account").isEmpty()) throw ApiError(40068, "请先绑定支付宝")
                "3" -> if (cards.none { it.str("uid") == u.str("id") && it.str("id") == c.str("ub_id") }) throw ApiError(40069, "请选择银行卡")
                else -> throw ApiError(40001, "请选择提现方式")
            }
            val service = fee(sum, settings.str("service_tax"))
            val platform = if (type == "3") fee(sum, settings.str("platform_tax")) else BigDecimal.ZERO
            val id = store.newId()
            val w = JsonObject().apply {
                addProperty("id", id); addProperty("suid", rec.str("suid")); addProperty("order_sn", "TX" + now() + id)
                // a store with a corporate account is paid there
                addProperty("type", if (type == "3" && rec.str("bank_account") == "1") "4" else type)
                addProperty("ub_id", c.str("ub_id")); addProperty("money", money(sum)); addProperty("status", "3")
                addProperty("service_money", money(service)); addProperty("platform_money", money(platform))
                addProperty("get_money", money(sum - service - platform)); addProperty("audit_content", "")
                addProperty("create_time", now()); addProperty("update_time", now())
            }
            store.collection("storeWithdrawals").add(w)
            JsonObject().apply { addProperty("order_sn", w.str("order_sn")) }
        }
        s.route("/api/merchant/txDetail") { c ->
            val rec = myStore(store, c)
            val w = withdrawals(store, rec).firstOrNull { it.str("order_sn") == c.str("order_sn") } ?: throw ApiError(40004, "提现记录不存在")
            JsonObject().apply {
                listOf("audit_content", "create_time", "get_money", "id", "money", "order_sn", "platform_money", "service_money",
                    "status", "type", "update_time").forEach { addProperty(it, w.str(it)) }
            }
        }

        // ---- bank cards: {id, uid, uname, bid, bname, img, cardNo, add_time}
        s.route("/api/merchant/getBank") { store.list("banks") }
        s.route("/api/merchant/bankCard") { c ->
            val u = c.requireUser()
            cards.filter { it.str("uid") == u.info.str("id") }.reversed().map { it.deepCopy().apply { remove("uid"); remove("bid") } }
        }
        s.route("/api/merchant/addBankCard") { c ->
            val u = c.requireUser()
            if (c.str("uname").isBlank()) throw ApiError(40080, "请输入持卡人姓名")
            val bank = store.list("banks").firstOrNull { it.str("id") == c.str("bid") } ?: throw ApiError(40081, "请选择银行")
            val no = c.str("cardNo").replace(" ", "")
            if (no.isEmpty()) throw ApiError(40082, "请输入银行卡号")
            if (!Regex("^\\d{12,19}$").matches(no)) throw ApiError(40083, "银行卡号格式不正确")
            if (cards.any { it.str("uid") == u.info.str("id") && it.str("cardNo") == no }) throw ApiError(40084, "该银行卡已添加")
            store.useSms(u.info.str("phone"), c.str("code"), "7")
            cards.add(JsonObject().apply {
                addProperty("id", store.newId()); addProperty("uid", u.info.str("id")); addProperty("uname", c.str("uname").trim())
                addProperty("bid", bank.str("id")); addProperty("bname", bank.str("name")); addProperty("img", bank.str("img"))
                addProperty("cardNo", no); addProperty("add_time", now())
            })
            Unit
        }
        s.route("/api/merchant/delBankCard") { c ->
            val u = c.requireUser()
            val card = cards.firstOrNull { it.str("id") == c.str("id") && it.str("uid") == u.info.str("id") } ?: throw ApiError(40004, "银行卡不存在")
            cards.remove(card)
            Unit
        }

        // ---- offline receipts: {id, suid, sid, money, number, phone, type ("1" cash, "2" POS), ids, add_time, uid}
        s.route("/api/merchant/getItems") { c ->
            items(myStore(store, c)).map { i ->
                JsonObject().apply { addProperty("id", i.str("id")); addProperty("name", i.str("name")); addProperty("add_time", "") }
            }
        }
        s.route("/api/merchant/addOffineCash") { c ->
            val rec = myStore(store, c)
            val sum = c.str("money").toBigDecimalOrNull()?.takeIf { it.signum() > 0 } ?: throw ApiError(40090, "请输入收款金额")
            if (c.str("type") !in listOf("1", "2")) throw ApiError(40091, "请选择收款方式")
            val ids = c.str("ids").split(",").filter { it.isNotEmpty() }
            if (ids.isEmpty() || ids.any { id -> items(rec).none { it.str("id") == id } }) throw ApiError(40092, "请选择服务项")
            cash.add(JsonObject().apply {
                addProperty("id", store.newId()); addProperty("suid", rec.str("suid")); addProperty("sid", rec.str("id"))
                addProperty("money", money(sum)); addProperty("number", c.str("phone")); addProperty("phone", c.str("phone"))
                addProperty("type", c.str("type")); addProperty("ids", ids.joinToString(",")); addProperty("add_time", now())
                addProperty("uid", store.userByPhone(c.str("phone"))?.info?.str("id") ?: "")
            })
            Unit
        }
        s.route("/api/merchant/offineCashList") { c ->
            val rec = myStore(store, c)
            val within = range(c, 1)
            cash.filter { it.str("suid") == rec.str("suid") && (c.str("type") in listOf("", "0") || it.str("type") == c.str("type")) }
                .filter { time(it, "add_time") in within }
                .reversed().sortedByDescending { time(it, "add_time") }
                .groupBy { format(time(it, "add_time"), "yyyy年MM月") }
                .map { (month, list) ->
                    JsonObject().apply {
                        addProperty("month", month)
                        add("list", list.map { r ->
                            JsonObject().apply {
                                listOf("add_time", "id", "money", "number", "type").forEach { addProperty(it, r.str(it)) }
                                addProperty("month", month)
                            }
                        }.toJsonArray())
                    }
                }
        }
        s.route("/api/merchant/offineCashDetail") { c ->
            val rec = myStore(store, c)
            val r = cash.firstOrNull { it.str("id") == c.str("id") && it.str("suid") == rec.str("suid") } ?: throw ApiError(40004, "收款记录不存在")
            r.deepCopy().apply {
                addProperty("store_name", rec.str("name")); addProperty("store_short_name", rec.str("short_name"))
                val ids = r.str("ids").split(",")
                add("items_list", rec.getAsJsonArray("item").map { it.asJsonObject }.filter { it.str("id") in ids }.map { i ->
                    JsonObject().apply { addProperty("id", i.str("id")); addProperty("name", i.str("name")) }
                }.toJsonArray())
            }
        }

        // ---- appointments: the store's service orders ("5": used up, i.e. the user's "4"/"5")
        fun codesOf(o: JsonObject) = store.collection("coupons").filter { it.str("order_sn") == o.str("order_sn") && it.str("c_type") == "1" }
        fun applyItem(o: JsonObject, detail: Boolean): JsonObject {
            val so = o.getAsJsonObject("store_order") ?: JsonObject()
            val item = store.list("merchants").flatMap { m -> m.getAsJsonArray("item").map { it.asJsonObject } }
                .firstOrNull { it.str("id") == so.str("item_id") }
            val used = codesOf(o).flatMap { cp -> cp.getAsJsonArray("record").map { time(it.asJsonObject, "add_time") } }.maxOrNull() ?: 0L
            return JsonObject().apply {
                listOf("item_intro", "item_label", "item_name", "item_pic", "item_price", "num").forEach { addProperty(it, so.str(it)) }
                addProperty("money", o.str("money")); addProperty("order_sn", o.str("order_sn"))
                addProperty("pay_time", stamp(o, "pay_time")); addProperty("get_time", used.toString())
                addProperty("refund_money", o.str("refund_money").ifEmpty { "0.00" }); addProperty("refund_time", stamp(o, "refund_time"))
                addProperty("status", if (o.str("status") in listOf("4", "5")) "5" else o.str("status"))
                addProperty("type", item?.str("after_sales") ?: "")
                if (detail) {
                    addProperty("add_time", o.str("add_time")); addProperty("goods_money", o.str("goods_money").ifEmpty { o.str("money") })
                    addProperty("item_id", so.str("item_id")); addProperty("nickname", nickname(store, o.str("uid")))
                    addProperty("pay_class", o.str("pay_class")); addProperty("phone", so.str("phone"))
                    addProperty("reason", reason(store, o)); addProperty("uid", o.str("uid"))
                }
            }
        }
        s.route("/api/merchant/storeOrder") { c ->
            val rec = myStore(store, c)
            val status = c.str("status")
            ordersOf(store, rec).filter { it.str("type") == "2" }.map { applyItem(it, false) to it }
                .filter { status in listOf("", "0") || it.first.str("status") == status }
                .reversed().sortedByDescending { time(it.second, "add_time") }
                .page(c.page()).map { it.first }
        }
        s.route("/api/merchant/storeOrderDetail") { c ->
            val rec = myStore(store, c)
            val o = ordersOf(store, rec).firstOrNull { it.str("type") == "2" && it.str("order_sn") == c.str("order_sn") }
                ?: throw ApiError(40004, "订单不存在")
            applyItem(o, true)
        }

        // ---- write-off records of the store's codes (source "2" service orders; "1" referral packages: none here)
        s.route("/api/merchant/writeOffRecord") { c ->
            val rec = myStore(store, c)
            val within = range(c, 0)
            val type = c.str("type")
            store.collection("coupons").filter { it.str("c_type") == "1" && it.str("suid") == rec.str("suid") && c.str("source") in listOf("", "0", "2") }
                .flatMap { cp -> cp.getAsJsonArray("record").map { cp to it.asJsonObject } }
                .filter { (_, r) -> (type in listOf("", "0") || r.str("type") == type) && time(r, "add_time") in within }
                .reversed().sortedByDescending { time(it.second, "add_time") }
                .page(c.page()).map { (cp, r) ->
                    val so = store.collection("orders").firstOrNull { it.str("order_sn") == cp.str("order_sn") }?.getAsJsonObject("store_order")
                    JsonObject().apply {
                        addProperty("add_time", r.str("add_time")); addProperty("cid", cp.str("id")); addProperty("code", cp.str("code"))
                        addProperty("id", r.str("id")); addProperty("items_id", cp.str("items_id")); addProperty("items_name", cp.str("items_name"))
                        addProperty("order_sn", cp.str("order_sn")); addProperty("phone", so?.str("phone") ?: "")
                        addProperty("source", "2"); addProperty("type", r.str("type"))
                    }
                }
        }

        // ---- receive codes (QR code type 5) the platform hands out: {code, status ("1" in use, "2" disabled),
        // suid (the store bound to it, "" while free)}, from the data file, then bound by the requests
        val codes = store.collection("receiveCodes")
        codes.addAll(store.list("receiveCodes").map { it.deepCopy() })
        fun receiveCode(c: Call): JsonObject {
            val code = codes.firstOrNull { it.str("code") == c.str("code") && c.str("code").isNotEmpty() }
                ?: throw ApiError(10058, "此收款码已失效")
            if (code.str("status") != "1") throw ApiError(10059, "此收款码已被禁用")
            return code
        }
        s.route("/api/collection_code/selBindMerchant") { c ->
            c.requireUser()
            val code = receiveCode(c)
            if (code.str("suid").isEmpty()) throw ApiError(10060, "此收款码未被绑定")
            mapOf("suid" to code.str("suid"))
        }
        s.route("/api/collection_code/bindMerchant") { c ->
            val rec = myStore(store, c)
            val code = receiveCode(c)
            if (code.str("suid").isNotEmpty()) throw ApiError(40063, "此收款码已被绑定")
            code.addProperty("suid", rec.str("suid")); code.addProperty("bind_time", now())
            Unit
        }
    }
}
