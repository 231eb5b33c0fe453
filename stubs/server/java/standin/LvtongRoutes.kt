package standin

import com.google.gson.JsonObject
import java.math.BigDecimal

/** Hospitals, departments, doctors and their services, following doctors, booking a doctor (a GP order). */
object LvtongRoutes {
    private val phoneRule = Regex("^1[3-9]\\d{9}$")

    fun register(s: StandInServer) {
        val store = s.store
        // follows: {uid, did, add_time}, newest last
        val follows = store.collection("follows")
        fun hospital(id: String) = store.list("hospitals").firstOrNull { it.str("id") == id && id.isNotEmpty() }
            ?: throw ApiError(40004, "医院不存在")
        fun doctor(id: String) = store.list("doctors").firstOrNull { it.str("id") == id && id.isNotEmpty() }
            ?: throw ApiError(40004, "医生不存在")
        fun service(d: JsonObject, id: String) = d.getAsJsonArray("service").map { it.asJsonObject }
            .firstOrNull { it.str("id") == id && id.isNotEmpty() } ?: throw ApiError(40011, "请选择服务")
        fun inArea(h: JsonObject, code: String) = code.isEmpty() || code == "0" || h.str("provinceCode") == code || h.str("cityCode") == code
        fun following(c: Call, did: String) = c.user != null && follows.any { it.str("uid") == c.user.info.str("id") && it.str("did") == did }
        /** The user's coupons a booking of [price] may use: platform-wide ("1") or green-channel ("2") ones. */
        fun coupons(u: Store.User?, price: BigDecimal) = HomeRoutes.usableCoupons(store, u, price)
            .filter { it.str("store_id").isEmpty() && it.str("platform") in listOf("1", "2") }
        fun coupon(u: Store.User?, price: BigDecimal, cid: String) =
            if (cid.isEmpty() || cid == "0") null
            else coupons(u, price).firstOrNull { it.str("id") == cid } ?: throw ApiError(40008, "优惠券不可用")

        s.route("/api/doctor/docTitle") { store.list("doctorTitles") }
        s.route("/api/doctor/departmentList") { store.list("departments") }
        s.route("/api/hospital/index") { c ->
            store.list("hospitals").filter { h ->
                (c.str("name").isEmpty() || h.str("name").contains(c.str("name")) || h.str("abbreviation").contains(c.str("name"))) &&
                    inArea(h, c.str("cityCode")) &&
                    (c.str("labels").let { it.isEmpty() || it == "0" || it == h.str("label") }) &&
                    (c.str("is_topThree") != "1" || h.str("is_topThree") == "1")
            }.page(c.page())
        }
        s.route("/api/hospital/detail") { c -> hospital(c.str("id")) }
        s.route("/api/doctor/index") { c ->
            val tids = c.str("tids").split("|", ",").filter { it.isNotEmpty() }
            val name = c.str("name")
            store.list("doctors").filter { d ->
                (c.str("depId").isEmpty() || d.str("depId") == c.str("depId")) &&
                    (c.str("dep2Id").isEmpty() || d.str("dep2Id") == c.str("dep2Id")) &&
                    (c.str("hid").isEmpty() || d.str("hid") == c.str("hid")) &&
                    (tids.isEmpty() || d.str("tid") in tids) &&
                    inArea(hospital(d.str("hid")), c.str("cityCode")) &&
                    (name.isEmpty() || listOf("name", "abbreviation", "dep_name").any { d.str(it).contains(name) } ||
                        hospital(d.str("hid")).str("name").contains(name))
            }.page(c.page()).map { d ->
                JsonObject().apply {
                    listOf("id", "name", "pic", "abbreviation", "dep_name", "speciality", "tname").forEach { addProperty(it, d.str(it)) }
                    addProperty("uc_id", "")
                }
            }
        }
        s.route("/api/doctor/detail") { c ->
            val d = doctor(c.str("id"))
            HomeRoutes.browse(store, c.user, "3", d.str("id"))
            d.deepCopy().apply { addProperty("isAttention", if (following(c, d.str("id"))) "1" else "0") }
        }
        s.route("/api/doctor/attention") { c ->
            val u = c.requireUser()
            val d = doctor(c.str("did"))
            val mine = follows.filter { it.str("uid") == u.info.str("id") && it.str("did") == d.str("id") }
            if (mine.isEmpty()) follows.add(JsonObject().apply {
                addProperty("uid", u.info.str("id")); addProperty("did", d.str("id"))
                addProperty("add_time", (System.currentTimeMillis() / 1000).toString())
            }) else follows.removeAll(mine)
            Unit
        }
        s.route("/api/doctor/sureOrder") { c ->
            val d = doctor(c.str("did"))
            val sv = service(d, c.str("smid"))
            val price = BigDecimal(sv.str("price"))
            val chosen = coupon(c.user, price, c.str("cid"))
            val off = chosen?.str("price")?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            JsonObject().apply {
                listOf("id", "name", "abbreviation", "aid", "pic", "tname").forEach { addProperty(it, d.str(it)) }
                addProperty("pay_type", sv.str("pay_type")); addProperty("price", sv.str("price"))
                add("coupon", coupons(c.user, price).map { it.deepCopy() }.toJsonArray())
                addProperty("coupon_id", chosen?.str("id") ?: ""); addProperty("coupon_price", HomeRoutes.money(off))
                addProperty("total", HomeRoutes.money((price - off).max(BigDecimal.ZERO)))
                // the service booked: the confirmation screen sends tid back as smid when a coupon is picked
                addProperty("tid", sv.str("id")); addProperty("serviceId", sv.str("id"))
            }
        }
        s.route("/api/doctor/subOrder") { c ->
            val u = c.requireUser()
            val d = doctor(c.str("did"))
            val sv = service(d, c.str("smid"))
            if (c.str("name").isBlank()) throw ApiError(40012, "请输入联系人")
            if (!phoneRule.matches(c.str("phone"))) throw ApiError(20001, "手机号格式不正确")
            val price = BigDecimal(sv.str("price"))
            val chosen = coupon(u, price, c.str("cid"))
            val off = chosen?.str("price")?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            chosen?.addProperty("status", "2")
            val order = HomeRoutes.addOrder(store, u, "1", (price - off).max(BigDecimal.ZERO)) {
                addProperty("pay_type", sv.str("pay_type")); addProperty("goods_money", sv.str("price"))
                addProperty("discount_amount", HomeRoutes.money(off)); addProperty("coupon_ids", chosen?.str("id") ?: "")
                addProperty("did", d.str("id")); addProperty("doc_name", d.str("name")); addProperty("doc_title", d.str("tname"))
                add("registration_order", JsonObject().also { r ->
                    r.addProperty("did", d.str("id")); r.addProperty("doc_name", d.str("name")); r.addProperty("doc_pic", d.str("pic"))
                    r.addProperty("doc_title", d.str("tname")); r.addProperty("hos_abbreviation", d.str("abbreviation"))
                    r.addProperty("goods_name", sv.str("name")); r.addProperty("intro", sv.str("intro"))
                    r.addProperty("smid", sv.str("id")); r.addProperty("name", c.str("name")); r.addProperty("phone", c.str("phone"))
                    r.addProperty("add_time", (System.currentTimeMillis() / 1000).toString())
                    listOf("start_time", "end_time", "old_start_time", "old_end_time").forEach { r.addProperty(it, "") }
                    r.addProperty("change_time", "0")
                })
            }
            order.getAsJsonObject("registration_order").addProperty("order_sn", order.str("order_sn"))
            MessageRoutes.serviceMessage(store, u, "预约订单已提交", "您预约的${d.str("name")}医生${sv.str("name")}待支付", order.str("order_sn"))
            JsonObject().apply {
                listOf("add_time", "money", "order_sn", "pay_type", "time").forEach { addProperty(it, order.str(it)) }
            }
        }
    }
}
