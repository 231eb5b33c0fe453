package standin

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.math.BigDecimal
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/** Version check, profile, feedback, help, coupons (wallet and claiming), balance and recharge, points, follows, favourites and history. */
object MineRoutes {
    private val zone: ZoneId = ZoneId.systemDefault()
    private fun now() = System.currentTimeMillis() / 1000
    private fun day(seconds: Long): LocalDate = Instant.ofEpochSecond(seconds).atZone(zone).toLocalDate()
    private fun startOf(d: LocalDate) = d.atStartOfDay(zone).toEpochSecond()

    private val couponFields = listOf("add_time", "c_type", "code", "coupon_goods", "coupon_id", "coupon_meal", "coupon_shop",
        "details", "e_time", "end_time", "id", "items_name", "max_price", "platform", "price", "status", "store_name")

    /**
     * Records a change the user's balance has just had (Store collection "balanceLog", BalanceAmountItem fields
     * plus uid): [income] true adds to it, false takes from it; [status] is the statement's kind ("1" GP order,
     * "2" service, "3" goods, "4" bill to a merchant, "5" order refund, "6" after-sale refund, "7" withdrawal,
     * "8" withdrawal returned, "11" recharge); amount is the balance after the change.
     */
    fun logBalance(store: Store, u: Store.User, income: Boolean, status: String, money: String, orderSn: String,
                   payClass: String = "3", txStatus: String = "") {
        store.collection("balanceLog").add(JsonObject().apply {
            addProperty("id", store.newId()); addProperty("uid", u.info.str("id")); addProperty("add_time", now().toString())
            addProperty("amount", HomeRoutes.money(MallRoutes.balance(u))); addProperty("log_type", if (income) "1" else "2")
            addProperty("money", HomeRoutes.money(BigDecimal(money))); addProperty("order_sn", orderSn)
            addProperty("pay_class", payClass); addProperty("tx_status", txStatus); addProperty("status", status)
            addProperty("type", if (income) "1" else "2")
        })
    }

    /** A recharge order (type "5") was paid and its money added to the balance: logs it and gives its gift as a cash coupon. */
    fun recharged(store: Store, u: Store.User, o: JsonObject) {
        logBalance(store, u, true, "11", o.str("money"), o.str("order_sn"), o.str("pay_class"))
        val gift = o.str("gift").toBigDecimalOrNull() ?: BigDecimal.ZERO
        if (gift.signum() <= 0) return
        val rules = store.data.getAsJsonObject("rechargeRules")
        val t = now()
        val end = (t + rules.str("giftDays").toLong() * 86400).toString()
        store.collection("coupons").add(JsonObject().apply {
            addProperty("id", store.newId()); addProperty("uid", u.info.str("id")); addProperty("coupon_id", "")
            addProperty("c_type", "3"); addProperty("code", ""); addProperty("items_name", rules.str("giftName"))
            addProperty("details", rules.str("giftDetails")); addProperty("price", HomeRoutes.money(gift)); addProperty("max_price", "0")
            addProperty("platform", "1"); addProperty("coupon_goods", "0"); addProperty("coupon_shop", "0"); addProperty("coupon_meal", "0")
            addProperty("store_name", "平台通用"); addProperty("store_id", ""); addProperty("status", "1")
            addProperty("add_time", t.toString()); addProperty("end_time", end); addProperty("e_time", end)
            addProperty("order_sn", o.str("order_sn"))
        })
    }

    /** Gives the user one more day's sign-in points; a second sign-in the same day is refused. Answers the points now held. */
    fun signIn(store: Store, u: Store.User): JsonObject {
        val today = day(now()).toString()
        val signs = store.collection("signIns")
        if (signs.any { it.str("uid") == u.info.str("id") && it.str("day") == today }) throw ApiError(40050, "今天已经签到过了，明天再来吧")
        val points = store.data.getAsJsonObject("signIn").str("points").toInt()
        signs.add(JsonObject().apply { addProperty("uid", u.info.str("id")); addProperty("day", today) })
        val total = (u.info.str("integral").toIntOrNull() ?: 0) + points
        u.info.addProperty("integral", total.toString())
        return JsonObject().apply {
            addProperty("integral", total.toString()); addProperty("points", points.toString())
            addProperty("days", signs.count { it.str("uid") == u.info.str("id") }.toString())
        }
    }

    /** Every coupon template the app can claim: merchants' own, campaigns' and the mall's. */
    private fun templates(store: Store): List<JsonObject> = store.list("storeCoupons") + store.list("goodsCoupons") +
        store.list("activities").flatMap { a -> a.getAsJsonArray("coupons")?.map { it.asJsonObject } ?: emptyList() }

    /** A coupon template's end as the app shows it: days from claiming when it has them, else its last day. */
    fun shownEnd(t: JsonObject): String {
        val days = t.str("out_time").toIntOrNull() ?: 0
        return if (days > 0) "领取后${days}天内有效" else day(t.str("end_time").toLong()).toString()
    }

    private fun claims(store: Store, templateId: String) = store.collection("coupons").filter { it.str("coupon_id") == templateId }

    /** A user's coupon as the wallet shows it: a coupon still unused after its end time shows as expired ("3"). */
    private fun couponItem(cp: JsonObject) = JsonObject().apply {
        couponFields.forEach { addProperty(it, cp.str(it)) }
        val end = cp.str("end_time").toLongOrNull()
        if (cp.str("status") == "1" && end != null && end < now()) addProperty("status", "3")
    }

    /** The installer package a version's url serves (UpgradeActivity downloads it): its bytes as is. */
    val APK = ByteArray(256 * 1024) { (it % 251).toByte() }

    fun register(s: StandInServer) {
        val store = s.store
        val collects = store.collection("collects")

        s.route("/api/index/version") { c ->
            val device = c.str("device").ifEmpty { "1" }
            store.list("versions").filter { it.str("device") == device && it.str("is_del") != "1" }
                .maxByOrNull { it.get("vcode").asInt } ?: throw ApiError(40004, "暂无版本信息")
        }
        s.route("/app/yyyw-2.1.0.apk") { MockResponse().setBody(Buffer().write(APK)) }

        // ---- profile and feedback
        s.route("/api/my/editInfo") { c ->
            val u = c.requireUser()
            val changes = JsonObject()
            c.fields["nickname"]?.let {
                val nick = it.trim()
                if (nick.isEmpty()) throw ApiError(40051, "请输入昵称")
                if (nick.length > 20) throw ApiError(40051, "昵称不能超过20个字")
                changes.addProperty("nickname", nick)
            }
            c.fields["sex"]?.let {
                if (it !in listOf("1", "2")) throw ApiError(40052, "性别参数错误")
                changes.addProperty("sex", it)
            }
            c.fields["age"]?.let {
                val age = it.toIntOrNull()
                if (age == null || age < 0 || age > 150) throw ApiError(40053, "年龄不正确")
                changes.addProperty("age", age.toString())
            }
            c.fields["pic"]?.let {
                if (!it.startsWith("data:image/") || !it.contains(";base64,") || it.substringAfter(";base64,").isEmpty())
                    throw ApiError(40054, "头像格式不正确")
                changes.addProperty("pic", "/uploads/avatar/${u.info.str("id")}_${store.newId()}.jpg")
            }
            if (changes.size() == 0) throw ApiError(40001, "参数错误")
            changes.entrySet().forEach { (k, v) -> u.info.add(k, v) }
            Unit
        }
        s.route("/api/my/getFdbType") { store.list("feedbackTypes") }
        s.route("/api/my/feedback") { c ->
            val u = c.requireUser()
            val type = store.list("feedbackTypes").firstOrNull { it.str("name") == c.str("type") || it.str("id") == c.str("type") }
                ?: throw ApiError(40055, "请选择反馈类型")
            if (c.str("content").isBlank()) throw ApiError(40056, "请填写您要反馈的内容")
            if (c.str("content").length > 500) throw ApiError(40056, "反馈内容不能超过500字")
            val pics = c.str("pic").split("|").filter { it.isNotEmpty() }
            if (pics.size > 6) throw ApiError(40057, "最多上传6张图片")
            if (pics.any { !it.startsWith("data:image/") }) throw ApiError(40054, "图片格式不正确")
            val id = store.newId()
            store.collection("feedbacks").add(JsonObject().apply {
                addProperty("id", id); addProperty("uid", u.info.str("id")); addProperty("type", type.str("id"))
                addProperty("content", c.str("content")); addProperty("contact_way", c.str("contact_way"))
                addProperty("pic", pics.indices.joinToString("|") { "/uploads/feedback/${id}_${it + 1}.jpg" })
                addProperty("add_time", now().toString())
            })
            Unit
        }
        s.route("/api/store/getHelp") { store.list("helps") }

        // ---- coupons
        s.route("/api/coupon/index") { c ->
            val u = c.requireUser()
            val status = c.str("status").let { if (it == "0") "" else it }
            store.collection("coupons").filter { it.str("uid") == u.info.str("id") }
                .filter { c.str("c_type").isEmpty() || it.str("c_type") == c.str("c_type") }
                .map { couponItem(it) }
                .filter { status.isEmpty() || it.str("status") == status }
                .reversed().sortedByDescending { it.str("add_time").toLongOrNull() ?: 0 }
                .page(c.page())
        }
        s.route("/api/ptcoupon/shopCoupon") { c ->
            val m = store.list("merchants").firstOrNull { it.str("id") == c.str("store_id") && c.str("store_id").isNotEmpty() }
                ?: throw ApiError(40004, "商家不存在")
            store.list("storeCoupons").filter { it.str("store_id") == m.str("id") && it.str("end_time").toLong() >= now() }.map { t ->
                t.deepCopy().apply {
                    val taken = claims(store, t.str("id"))
                    addProperty("get_num", taken.size.toString())
                    addProperty("get_status", if (c.user != null && taken.any { it.str("uid") == c.user.info.str("id") }) "1" else "0")
                    addProperty("end_time", shownEnd(t))
                }
            }
        }
        s.route("/api/ptcoupon/getCoupon") { c ->
            val u = c.requireUser()
            val ids = c.str("ids").split(",").filter { it.isNotEmpty() }
            if (ids.isEmpty()) throw ApiError(40001, "参数错误")
            val all = templates(store)
            val t0 = now()
            val picked = ids.map { id -> all.firstOrNull { it.str("id") == id } ?: throw ApiError(40004, "优惠券不存在") }
            val fresh = picked.filter { t -> claims(store, t.str("id")).none { it.str("uid") == u.info.str("id") } }
            if (fresh.isEmpty()) throw ApiError(40058, "您已领取过该优惠券")
            fresh.forEach { t ->
                if (t.str("status") != "1" || t.str("release_status") == "2") throw ApiError(40059, "优惠券已下架")
                if (t0 < t.str("start_time").toLong()) throw ApiError(40059, "优惠券领取尚未开始")
                if (t0 > t.str("end_time").toLong()) throw ApiError(40059, "优惠券已过期")
                val total = t.str("num").toIntOrNull() ?: 0
                if (total > 0 && claims(store, t.str("id")).size >= total) throw ApiError(40059, "优惠券已领完")
            }
            fresh.forEach { t ->
                val days = t.str("out_time").toLongOrNull() ?: 0
                val end = (if (days > 0) minOf(t0 + days * 86400, t.str("end_time").toLong()) else t.str("end_time").toLong()).toString()
                val platform = t.str("platform")
                store.collection("coupons").add(JsonObject().apply {
                    addProperty("id", store.newId()); addProperty("uid", u.info.str("id")); addProperty("coupon_id", t.str("id"))
                    addProperty("c_type", t.str("c_type").ifEmpty { "2" }); addProperty("code", "")
                    addProperty("items_name", t.str("name")); addProperty("details", t.str("details"))
                    addProperty("price", t.str("price")); addProperty("max_price", t.str("max_price").ifEmpty { "0" })
                    addProperty("platform", platform); addProperty("type", t.str("type"))
                    addProperty("coupon_meal", if (platform == "2") "1" else "0")
                    addProperty("coupon_shop", if (platform == "3") "1" else "0")
                    addProperty("coupon_goods", if (platform == "4") "1" else "0")
                    addProperty("store_name", t.str("store_name").ifEmpty { t.str("apply") })
                    addProperty("store_id", t.str("store_id")); addProperty("suid", t.str("suid"))
                    addProperty("spu_ids", t.str("spu_ids")); addProperty("status", "1")
                    addProperty("add_time", t0.toString()); addProperty("end_time", end); addProperty("e_time", end)
                })
            }
            Unit
        }

        // ---- balance, recharge, points
        s.route("/api/recharge/balanceList") { c ->
            val u = c.requireUser()
            val logType = c.str("log_type").let { if (it == "0") "" else it }
            val status = c.str("status").let { if (it == "0") "" else it }
            val stime = c.str("stime").toLongOrNull() ?: 0
            val etime = c.str("etime").toLongOrNull() ?: 0
            // no range chosen: the last month; a range takes whole days, the end day included
            val from = if (stime > 0) startOf(day(stime)) else startOf(day(now()).minusMonths(1))
            val to = if (etime > 0) startOf(day(etime).plusDays(1)) else Long.MAX_VALUE
            store.collection("balanceLog").filter { it.str("uid") == u.info.str("id") }
                .filter { (logType.isEmpty() || it.str("log_type") == logType) && (status.isEmpty() || it.str("status") == status) }
                .filter { it.str("add_time").toLong() in from until to }
                .reversed().sortedByDescending { it.str("add_time").toLong() }
                .page(c.page()).map { it.deepCopy().apply { remove("uid") } }
        }
        s.route("/api/recharge/index") { store.list("rechargeOptions") }
        s.route("/api/recharge/subOrder") { c ->
            val u = c.requireUser()
            val rules = store.data.getAsJsonObject("rechargeRules")
            if (c.str("money").isBlank()) throw ApiError(40060, "请输入充值金额")
            val money = c.str("money").toBigDecimalOrNull()?.takeIf { it.scale() <= 2 } ?: throw ApiError(40060, "请输入正确的充值金额")
            if (money < BigDecimal(rules.str("min"))) throw ApiError(40061, "充值金额不能低于${rules.str("min")}元")
            if (money > BigDecimal(rules.str("max"))) throw ApiError(40062, "单次充值金额不能超过${rules.str("max")}元")
            val gift = store.list("rechargeOptions").firstOrNull { BigDecimal(it.str("price")).compareTo(money) == 0 }?.str("max_price") ?: "0"
            val order = HomeRoutes.addOrder(store, u, "5", money) {
                addProperty("pay_type", "1"); addProperty("goods_money", HomeRoutes.money(money)); addProperty("gift", gift)
            }
            JsonObject().apply {
                listOf("add_time", "money", "order_sn", "pay_type", "time").forEach { addProperty(it, order.str(it)) }
            }
        }
        // the app's sign-in screen has no call yet: a test (or a joined button) signs in here
        s.route("/api/integral/signIn") { c -> signIn(store, c.requireUser()) }

        // ---- follows, favourites, browse history
        s.route("/api/my/attention") { c ->
            val u = c.requireUser()
            store.collection("follows").filter { it.str("uid") == u.info.str("id") }.reversed()
                .mapNotNull { f -> store.list("doctors").firstOrNull { it.str("id") == f.str("did") } }
                .page(c.page()).map { d ->
                    JsonObject().apply {
                        addProperty("did", d.str("id")); addProperty("doc_name", d.str("name")); addProperty("doc_pic", d.str("pic"))
                        addProperty("doc_title", d.str("tname")); addProperty("dep_name", d.str("dep_name"))
                        addProperty("hos_abbreviation", d.str("abbreviation"))
                    }
                }
        }
        s.route("/api/my/collect") { c ->
            val u = c.requireUser()
            val type = c.str("type")
            val source = c.str("source").ifEmpty { "1" }
            val list = HomeRoutes.collectKinds[type] ?: throw ApiError(40001, "参数错误")
            val lat = c.str("wd").toDoubleOrNull()
            val lng = c.str("jd").toDoubleOrNull()
            collects.filter { it.str("uid") == u.info.str("id") && it.str("type") == type && it.str("source") == source }.reversed()
                .mapNotNull { r -> store.list(list).firstOrNull { it.str("id") == r.str("sid") }?.let { r to it } }
                .page(c.page()).map { (r, x) ->
                    when (type) {
                        "1" -> JsonObject().apply {
                            listOf("address", "id", "intro", "jd", "labels", "name", "pic", "short_name", "suid", "wd")
                                .forEach { addProperty(it, x.str(it)) }
                            val fans = collects.count { it.str("type") == "1" && it.str("sid") == x.str("id") && it.str("source") == "1" }
                            addProperty("collect_num", ((x.str("collect_num").toIntOrNull() ?: 0) + fans).toString())
                            addProperty("jl", StartRoutes.distance(x, lat, lng))
                        }
                        "2" -> x.deepCopy().apply {
                            addProperty("countComment", store.collection("goodsComments")
                                .count { it.str("spu_id") == x.str("id") && it.str("pid") == "0" }.toString())
                        }
                        "3" -> JsonObject().apply {
                            listOf("abbreviation", "dep_name", "id", "name", "pic", "speciality", "tname").forEach { addProperty(it, x.str(it)) }
                        }
                        else -> x.deepCopy().apply {
                            addProperty("countComment", store.collection("articleComments").count { it.str("aid") == x.str("id") }.toString())
                            addProperty("click_num", ((x.str("click_num").toIntOrNull() ?: 0) +
                                store.collection("articleViews").count { it.str("aid") == x.str("id") }).toString())
                        }
                    }.apply { addProperty("uc_id", r.str("id")) }
                }
        }
        s.route("/api/my/delCollection") { c ->
            val u = c.requireUser()
            val ids = c.str("ids").split(",").filter { it.isNotEmpty() }
            if (ids.isEmpty()) throw ApiError(40001, "参数错误")
            val source = c.str("type").ifEmpty { "2" }
            if (!collects.removeAll { it.str("uid") == u.info.str("id") && it.str("source") == source && it.str("id") in ids })
                throw ApiError(40004, "记录不存在")
            Unit
        }
    }
}
