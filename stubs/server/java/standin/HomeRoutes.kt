package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode

/** Merchants, their services and coupons, favourites and browse records, bill and service orders, the home popup. */
object HomeRoutes {
    /** What each favourite or browse kind ("type" of a "collects" record) names, by data list. */
    val collectKinds = mapOf("1" to "merchants", "2" to "goods", "3" to "doctors", "4" to "articles")

    fun register(s: StandInServer) {
        val store = s.store
        fun merchant(suid: String) = store.list("merchants").firstOrNull { it.str("suid") == suid && suid.isNotEmpty() }
            ?: throw ApiError(40004, "商家不存在")
        fun items(m: JsonObject) = m.getAsJsonArray("item").map { it.asJsonObject }.filter { it.str("is_del") != "2" }
        /** A service and the merchant that offers it; [deleted] also finds a deleted one (is_del "2"). */
        fun service(id: String, deleted: Boolean = false): Pair<JsonObject, JsonObject> {
            store.list("merchants").forEach { m ->
                (if (deleted) m.getAsJsonArray("item").map { it.asJsonObject } else items(m)).firstOrNull { it.str("id") == id }?.let { return m to it }
            }
            throw ApiError(40004, "服务不存在")
        }
        fun amount(c: Call, name: String) = c.str(name).toBigDecimalOrNull() ?: throw ApiError(40001, "参数错误")

        s.route("/api/store/index") { c ->
            val name = c.str("name")
            val list = store.list("merchants").filter { m ->
                name.isEmpty() || m.str("name").contains(name) || m.str("short_name").contains(name) ||
                    items(m).any { it.str("name").contains(name) }
            }.map { m -> m.deepCopy().also { it.addProperty("jl", StartRoutes.distance(m, c.str("wd").toDoubleOrNull(), c.str("jd").toDoubleOrNull())) } }
            (if (c.str("rq") == "1") list.sortedByDescending { it.str("collect_num").toInt() }
            else list.sortedBy { it.str("jl").toDoubleOrNull() ?: 0.0 }).page(c.page())
        }
        s.route("/api/store/storeDetail") { c ->
            val m = merchant(c.str("suid"))
            browse(store, c.user, "1", m.str("id"))
            var list = items(m)
            list = when {
                c.str("rq") == "1" -> list.sortedByDescending { it.str("rqz").toInt() }
                c.str("price") == "asc" -> list.sortedBy { BigDecimal(it.str("current_price")) }
                c.str("price") == "desc" -> list.sortedByDescending { BigDecimal(it.str("current_price")) }
                else -> list
            }
            val info = JsonObject()
            listOf("id", "name", "short_name", "address", "brand_intro", "business_hours", "share_h5", "code_status",
                "phone", "pic", "spic", "wd", "jd").forEach { info.add(it, m.get(it)) }
            info.addProperty("collection_status", if (isCollected(store, c.user, "1", m.str("id"))) "1" else "2")
            info.addProperty("coupon_num", store.list("storeCoupons").count { it.str("store_id") == m.str("id") }.toString())
            info.add("use_coupon", JsonArray())
            JsonObject().apply { add("items", list.toJsonArray()); add("store_info", info) }
        }
        s.route("/api/store/itemDetail") { c ->
            val (m, item) = service(c.str("id"), deleted = true)
            val detail = item.deepCopy()
            detail.addProperty("suid", m.str("suid"))
            detail.addProperty("store_id", m.str("id"))
            detail.addProperty("store_name", m.str("name"))
            detail.addProperty("short_name", m.str("short_name"))
            detail.addProperty("store_addr", m.str("address"))
            detail.addProperty("collection_status", "2")
            JsonObject().apply {
                add("itemDetail", detail)
                add("otherItems", items(m).filter { it.str("id") != item.str("id") }.toJsonArray())
            }
        }
        s.route("/api/ptcoupon/storeSelectCoupon") { c ->
            val (m, item) = service(c.str("id"))
            val total = BigDecimal(item.str("current_price")) * BigDecimal(c.int("num", 1).coerceAtLeast(1))
            val usable = usableCoupons(store, c.user, total)
            JsonObject().apply {
                add("platform_coupon", usable.filter { it.str("store_id").isEmpty() && it.str("platform") in listOf("1", "3") }.toJsonArray())
                add("service_coupon", usable.filter { it.str("store_id") == m.str("id") }.toJsonArray())
            }
        }
        s.route("/api/store/sureOrder") { c ->
            val u = c.requireUser()
            val (m, item) = service(c.str("id"))
            if (item.str("status") == "2") throw ApiError(40005, "该服务已下架")
            val num = c.int("num", 0)
            if (num < 1) throw ApiError(40006, "购买数量不正确")
            val limit = item.str("limit_num").toIntOrNull() ?: 0
            val bought = store.collection("orders").filter {
                it.str("uid") == u.info.str("id") && it.str("type") == "2" && it.str("status") != "6" &&
                    it.getAsJsonObject("store_order")?.str("item_id") == item.str("id")
            }.sumOf { it.getAsJsonObject("store_order").str("num").toInt() }
            if (limit > 0 && num + bought > limit) throw ApiError(40007, "每个用户限购${limit}个")
            val total = BigDecimal(item.str("current_price")) * BigDecimal(num)
            val usable = usableCoupons(store, u, total)
            val coupons = listOf(c.str("coupon_id"), c.str("store_coupon_id")).filter { it.isNotEmpty() && it != "0" }.map { id ->
                usable.firstOrNull { it.str("id") == id && (it.str("store_id").isEmpty() || it.str("store_id") == m.str("id")) }
                    ?: throw ApiError(40008, "优惠券不可用")
            }
            val discount = coupons.fold(BigDecimal.ZERO) { sum, cp -> sum + (cp.str("price").toBigDecimalOrNull() ?: BigDecimal.ZERO) }
            coupons.forEach { it.addProperty("status", "2") }
            val phone = c.str("phone").ifEmpty { u.info.str("phone") }
            val order = addOrder(store, u, "2", (total - discount).max(BigDecimal.ZERO)) {
                addProperty("goods_money", money(total))
                addProperty("discount_amount", money(discount))
                addProperty("coupon_ids", coupons.joinToString(",") { it.str("id") })
                addProperty("pay_type", "2")
                storeFields(this, m)
                add("store_order", JsonObject().also { so ->
                    so.addProperty("item_id", item.str("id")); so.addProperty("item_name", item.str("name"))
                    so.addProperty("item_intro", item.str("intro")); so.addProperty("item_label", item.str("label"))
                    so.addProperty("item_pic", item.str("pic")); so.addProperty("item_price", item.str("current_price"))
                    so.addProperty("num", num.toString()); so.addProperty("phone", phone)
                    so.addProperty("coupon_num", (num * (item.str("num").toIntOrNull() ?: 1)).toString())
                    so.addProperty("coupon_used_num", "0"); so.addProperty("coupon_type", item.str("time_type"))
                    so.addProperty("coupon_end_time", item.str("etime")); so.addProperty("type", "2")
                    so.addProperty("store_phone", m.str("phone"))
                    storeFields(so, m)
                })
            }
            order.getAsJsonObject("store_order").addProperty("order_sn", order.str("order_sn"))
            MessageRoutes.serviceMessage(store, u, "订单提交成功", "您购买的${item.str("name")}已下单，请尽快完成支付", order.str("order_sn"))
            JsonObject().apply {
                addProperty("add_time", order.str("add_time").toInt()); addProperty("item_id", item.str("id"))
                addProperty("item_label", item.str("label")); addProperty("item_name", item.str("name"))
                addProperty("item_pic", item.str("pic")); addProperty("item_price", item.str("current_price"))
                addProperty("money", order.str("money")); addProperty("num", num.toString())
                addProperty("order_sn", order.str("order_sn")); addProperty("phone", phone)
                addProperty("suid", m.str("suid").toInt()); addProperty("type", 2); addProperty("uid", u.info.str("id"))
            }
        }
        s.route("/api/order/subScanOrder") { c ->
            val u = c.requireUser()
            val m = merchant(c.str("suid"))
            val sum = amount(c, "money")
            if (sum <= BigDecimal.ZERO) throw ApiError(40009, "请输入正确的付款金额")
            val order = addOrder(store, u, "4", sum) {
                addProperty("pay_type", "3")
                addProperty("source", c.str("source"))
                storeFields(this, m)
            }
            MessageRoutes.serviceMessage(store, u, "买单订单已生成", "您在${m.str("short_name")}的买单¥${order.str("money")}待支付", order.str("order_sn"))
            JsonObject().apply {
                addProperty("add_time", order.str("add_time").toInt()); addProperty("money", order.str("money"))
                addProperty("order_sn", order.str("order_sn")); addProperty("pay_type", 3)
                addProperty("time", order.str("add_time").toInt())
            }
        }
        s.route("/api/store/BrowseAndCollect") { c ->
            val u = c.requireUser()
            val type = c.str("source")
            val sid = c.str("sid")
            val list = collectKinds[type] ?: throw ApiError(40001, "参数错误")
            if (store.list(list).none { it.str("id") == sid && sid.isNotEmpty() }) throw ApiError(40004, "内容不存在")
            if (c.str("type") == "2") browse(store, u, type, sid) else {
                val all = store.collection("collects")
                val had = all.filter { it.same(u, type, sid, "1") }
                if (had.isEmpty()) all.add(record(store, u, type, sid, "1")) else all.removeAll(had)
            }
            Unit
        }
        s.route("/api/activity/alertIndex") { c ->
            val now = System.currentTimeMillis() / 1000
            store.list("activities").filter { it.str("alert") == "1" && it.str("end_time").toLong() >= now }
                .map { MessageRoutes.activity(it, now) }
                .onEach { a ->
                    a.getAsJsonArray("coupons").forEach { cp ->
                        val got = c.user != null && store.collection("coupons").any {
                            it.str("uid") == c.user.info.str("id") && it.str("coupon_id") == cp.asJsonObject.str("id")
                        }
                        cp.asJsonObject.addProperty("get_status", if (got) "1" else "0")
                        cp.asJsonObject.addProperty("end_time", MineRoutes.shownEnd(cp.asJsonObject))
                    }
                }
        }
        s.route("/api/store/searchReferral") { store.list("searchHot") }
    }

    private fun storeFields(o: JsonObject, m: JsonObject) {
        o.addProperty("suid", m.str("suid")); o.addProperty("store_name", m.str("name"))
        o.addProperty("store_short_name", m.str("short_name")); o.addProperty("store_pic", m.str("pic"))
    }

    fun money(v: BigDecimal): String = v.setScale(2, RoundingMode.HALF_UP).toPlainString()

    private fun JsonObject.same(u: Store.User, type: String, sid: String, source: String) =
        str("uid") == u.info.str("id") && str("type") == type && str("sid") == sid && str("source") == source

    private fun record(store: Store, u: Store.User, type: String, sid: String, source: String) = JsonObject().apply {
        addProperty("id", store.newId()); addProperty("uid", u.info.str("id")); addProperty("type", type)
        addProperty("sid", sid); addProperty("source", source); addProperty("add_time", (System.currentTimeMillis() / 1000).toString())
    }

    /**
     * Favourites and browse records live in Store collection "collects", newest last, as
     * {id, uid, type: kind ("1" merchant, "2" goods, "3" doctor, "4" article), sid: the item's id,
     * source: "1" favourite or "2" browse record, add_time}; /api/my/collect lists them by type and source.
     */
    fun isCollected(store: Store, u: Store.User?, type: String, sid: String) =
        u != null && store.collection("collects").any { it.same(u, type, sid, "1") }

    /** Records that the user (when logged in) viewed the item; a repeated view moves it to the end. */
    fun browse(store: Store, u: Store.User?, type: String, sid: String) {
        if (u == null) return
        store.collection("collects").removeAll { it.same(u, type, sid, "2") }
        store.collection("collects").add(record(store, u, type, sid, "2"))
    }

    /**
     * The user's coupons (Store collection "coupons": CouponItem fields plus uid, coupon_id the template
     * claimed, and store_id for a merchant's own coupon) that are unused and whose threshold [amount] reaches.
     */
    fun usableCoupons(store: Store, u: Store.User?, amount: BigDecimal) = store.collection("coupons").filter {
        u != null && it.str("uid") == u.info.str("id") && it.str("status") == "1" && it.str("c_type") !in listOf("1", "3") &&
            (it.str("max_price").toBigDecimalOrNull() ?: BigDecimal.ZERO) <= amount
    }

    /**
     * A new unpaid order (status "1") in Store collection "orders", with OrderItem/OrderDetail fields
     * plus uid; type "1" GP booking, "2" service, "3" goods, "4" bill to a merchant.
     */
    fun addOrder(store: Store, u: Store.User, type: String, amount: BigDecimal, fill: JsonObject.() -> Unit): JsonObject {
        val now = (System.currentTimeMillis() / 1000).toString()
        val order = JsonObject().apply {
            addProperty("order_sn", "SD" + now + store.newId()); addProperty("uid", u.info.str("id"))
            addProperty("type", type); addProperty("status", "1"); addProperty("money", money(amount))
            addProperty("add_time", now); addProperty("time", now)
            this.fill()
        }
        store.collection("orders").add(order)
        return order
    }
}
