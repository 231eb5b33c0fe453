package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.math.BigDecimal
import java.util.Locale

/**
 * The user's orders (GP bookings, service and goods orders): lists, details and actions, refunds and
 * after-sales, parcels, comments, and the coupon codes of service orders.
 */
object OrderRoutes {
    /** The order list's kinds: GP booking, service, goods (merchant bills and recharges have no row there). */
    private val listed = listOf("1", "2", "3")

    private fun now() = MallRoutes.now()

    /** The user's order [sn] (not deleted). */
    fun order(store: Store, u: Store.User, sn: String) = store.collection("orders").firstOrNull {
        it.str("order_sn") == sn && sn.isNotEmpty() && it.str("uid") == u.info.str("id") && it.str("is_del") != "1"
    } ?: throw ApiError(40004, "订单不存在")

    private fun orderBySn(store: Store, sn: String) = store.collection("orders").first { it.str("order_sn") == sn }

    private fun parcels(store: Store, sn: String) = store.collection("parcels").filter { it.str("order_sn") == sn }

    /** The coupon code (a "coupons" record, c_type "1") a paid service order gives its buyer. */
    fun issueCode(store: Store, o: JsonObject) {
        val so = o.getAsJsonObject("store_order")
        val m = store.list("merchants").firstOrNull { it.str("suid") == o.str("suid") } ?: JsonObject()
        val id = store.newId()
        val num = so.str("coupon_num").ifEmpty { "1" }
        // a service with no fixed end (etime) is valid for its effective_time days from payment
        val item = m.getAsJsonArray("item")?.map { it.asJsonObject }?.firstOrNull { it.str("id") == so.str("item_id") } ?: JsonObject()
        val end = so.str("coupon_end_time").ifEmpty { (o.str("pay_time").toLong() + (item.str("effective_time").toLongOrNull() ?: 30) * 86400).toString() }
        so.addProperty("coupon_end_time", end)
        store.collection("coupons").add(JsonObject().apply {
            addProperty("id", id); addProperty("uid", o.str("uid")); addProperty("coupon_id", ""); addProperty("c_type", "1")
            // 19 digits: the store's code entry looks a code up once 19 characters are typed
            addProperty("code", "8" + id.padStart(8, '0') + o.str("add_time").takeLast(10).padStart(10, '0'))
            addProperty("order_sn", o.str("order_sn")); addProperty("items_id", so.str("item_id"))
            addProperty("items_name", so.str("item_name")); addProperty("num", num); addProperty("used_num", "0")
            addProperty("status", "1"); addProperty("store_id", m.str("id")); addProperty("store_name", m.str("name"))
            addProperty("suid", o.str("suid")); addProperty("platform", "3"); addProperty("price", so.str("item_price"))
            addProperty("max_price", "0"); addProperty("add_time", now()); addProperty("end_time", end); addProperty("e_time", end)
            addProperty("type", if (num.toInt() > 1) "3" else "1"); addProperty("details", so.str("item_intro"))
            addProperty("coupon_goods", "0"); addProperty("coupon_shop", "1"); addProperty("coupon_meal", "0")
            add("record", JsonArray())
        })
    }

    /** Uses the code [coupon] once ("1" by the store, "2" by the user); the last use makes its order "4" (to comment). */
    fun writeOff(store: Store, coupon: JsonObject, type: String) {
        if (coupon.str("status") != "1") throw ApiError(40041, "券码已使用或已失效")
        val used = coupon.str("used_num").toInt() + 1
        coupon.addProperty("used_num", used.toString())
        coupon.getAsJsonArray("record").add(JsonObject().apply {
            addProperty("id", store.newId()); addProperty("add_time", now()); addProperty("type", type)
        })
        val o = store.collection("orders").firstOrNull { it.str("order_sn") == coupon.str("order_sn") }
        o?.getAsJsonObject("store_order")?.addProperty("coupon_used_num", used.toString())
        if (used >= coupon.str("num").toInt()) {
            coupon.addProperty("status", "2")
            if (o != null && o.str("status") == "2") o.addProperty("status", "4")
        }
    }

    /** A GP booking or service order was used (the visit took place): it waits for its comment ("4"). */
    fun markUsed(store: Store, orderSn: String) {
        val o = orderBySn(store, orderSn)
        if (o.str("status") != "2") throw ApiError(40023, "订单状态已变更")
        o.addProperty("status", "4")
    }

    /** The hospital moves a paid GP booking to a new time (epoch seconds); the user accepts it with acceptChange. */
    fun changeTime(store: Store, orderSn: String, start: Long, end: Long) {
        val r = orderBySn(store, orderSn).getAsJsonObject("registration_order")
        r.addProperty("old_start_time", r.str("start_time").ifEmpty { "0" }); r.addProperty("old_end_time", r.str("end_time").ifEmpty { "0" })
        r.addProperty("start_time", start.toString()); r.addProperty("end_time", end.toString())
        r.addProperty("change_time", "1")
    }

    /**
     * Ships goods of a paid goods order as one parcel: the lines [oids] (all not yet shipped when
     * empty). goods_status becomes "3" (part shipped) or "4" (all shipped). Traces come from the data file.
     */
    fun ship(store: Store, orderSn: String, oids: List<String> = emptyList()): JsonObject {
        val o = orderBySn(store, orderSn)
        if (o.str("type") != "3" || o.str("goods_status") !in listOf("2", "3")) throw ApiError(40023, "订单状态已变更")
        val sent = parcels(store, orderSn).flatMap { it.str("oids").split(",") }
        val waiting = MallRoutes.lines(o).map { it.str("id") }.filter { it !in sent }
        val picked = if (oids.isEmpty()) waiting else oids.filter { it in waiting }
        if (picked.isEmpty()) throw ApiError(40023, "没有待发货的商品")
        val traces = store.list("logisticsTraces")
        val t = traces[parcels(store, orderSn).size % traces.size]
        val parcel = JsonObject().apply {
            addProperty("id", store.newId()); addProperty("order_sn", orderSn); addProperty("oids", picked.joinToString(","))
            addProperty("company", t.str("company")); addProperty("state", "0")
            addProperty("logistics_no", t.str("prefix") + orderSn.takeLast(10))
            add("info", t.getAsJsonArray("info").deepCopy())
        }
        store.collection("parcels").add(parcel)
        o.addProperty("goods_status", if (picked.size == waiting.size) "4" else "3")
        store.users.firstOrNull { it.info.str("id") == o.str("uid") }?.let {
            MessageRoutes.serviceMessage(store, it, "订单已发货", "您的订单${orderSn}已由${t.str("company")}发出", orderSn)
        }
        return parcel
    }

    /**
     * The merchant's answer to an after-sale [number]. Agreed: a refund (of an order, or of goods not
     * received) is paid back at once ("7"); a return or exchange waits for the user's parcel ("2").
     * Refused: "4", and the order or goods line is as before.
     */
    fun reviewAfterSale(store: Store, number: String, agree: Boolean, remark: String = "") {
        val a = store.collection("afterSales").first { it.str("number") == number }
        if (a.str("status") != "1") throw ApiError(40023, "售后状态已变更")
        a.addProperty("remark", remark)
        val o = orderBySn(store, a.str("order_sn"))
        when {
            !agree -> {
                a.addProperty("status", "4")
                if (a.str("tz_type") == "1") restore(o) else line(o, a)?.addProperty("after_sale", "4")
            }
            a.str("tz_type") == "1" -> {
                a.addProperty("status", "7")
                o.addProperty("status", "9"); if (o.str("type") == "3") o.addProperty("goods_status", "9")
                o.addProperty("refund_money", a.str("refund_money")); o.addProperty("refund_time", now())
                store.collection("coupons").filter { it.str("order_sn") == o.str("order_sn") && it.str("c_type") == "1" }
                    .forEach { it.addProperty("status", "4") }
                refund(store, o, a)
            }
            a.str("type") == "1" -> { a.addProperty("status", "7"); line(o, a)?.addProperty("after_sale", "7"); refund(store, o, a) }
            else -> { a.addProperty("status", "2"); line(o, a)?.addProperty("after_sale", "2") }
        }
    }

    /** The merchant got the returned goods: a return is refunded ("7"), an exchange is done ("3"). */
    fun finishAfterSale(store: Store, number: String) {
        val a = store.collection("afterSales").first { it.str("number") == number }
        if (a.str("status") != "2" || a.str("tz_type") != "2" || a.str("type") == "1") throw ApiError(40023, "售后状态已变更")
        val o = orderBySn(store, a.str("order_sn"))
        val done = if (a.str("type") == "2") "7" else "3"
        a.addProperty("status", done)
        line(o, a)?.addProperty("after_sale", done)
        if (done == "7") refund(store, o, a)
    }

    private fun line(o: JsonObject, a: JsonObject) = MallRoutes.lines(o).firstOrNull { it.str("id") == a.str("oid") }

    /** An order refund request ended without a refund: the order is as it was before it. */
    private fun restore(o: JsonObject) {
        o.addProperty("status", o.str("prev_status"))
        o.addProperty("refund_money", "0.00")
        if (o.str("type") == "3") o.addProperty("goods_status", o.str("prev_goods_status"))
    }

    /** Money paid from the balance goes back to the balance. */
    private fun refund(store: Store, o: JsonObject, a: JsonObject) {
        if (o.str("pay_class") != "3") return
        val u = store.users.firstOrNull { it.info.str("id") == o.str("uid") } ?: return
        u.info.addProperty("balance", HomeRoutes.money(MallRoutes.balance(u) + (a.str("refund_money").toBigDecimalOrNull() ?: BigDecimal.ZERO)))
        MineRoutes.logBalance(store, u, true, if (a.str("tz_type") == "1") "5" else "6", a.str("refund_money").ifEmpty { "0" }, o.str("order_sn"))
    }

    /** An order as the list and the detail show it (OrderItem / OrderDetail fields). */
    private fun shown(store: Store, o: JsonObject) = o.deepCopy().apply {
        addProperty("time", now())
        listOf("cash_money", "refund_money", "discount_amount", "postage", "goods_money").forEach { if (str(it).isEmpty()) addProperty(it, "0.00") }
        listOf("pay_time", "refund_time").forEach { if (str(it).isEmpty()) addProperty(it, "0") }
        listOf("pay_class", "remark", "goods_status", "did", "doc_name", "doc_title", "store_name", "store_short_name", "store_pic", "suid")
            .forEach { if (!has(it)) addProperty(it, "") }
        val ps = parcels(store, o.str("order_sn"))
        addProperty("order_logistics_count", ps.size.toString())
        add("logistics", ps.lastOrNull()?.let { p ->
            JsonObject().apply {
                addProperty("id", p.str("id"))
                addProperty("context", p.getAsJsonArray("info").firstOrNull()?.asJsonObject?.str("context") ?: "")
            }
        })
        getAsJsonObject("registration_order")?.let { r ->
            listOf("start_time", "end_time", "old_start_time", "old_end_time").forEach { if (r.str(it).isEmpty()) r.addProperty(it, "0") }
        }
        // is_comment "1": the line may be commented now; "2": not (yet, or any more)
        MallRoutes.lines(this).forEach { g ->
            g.addProperty("is_comment", if (o.str("status") == "4" && g.str("commented") != "1") "1" else "2")
            g.remove("commented")
        }
        listOf("prev_status", "prev_goods_status", "is_del", "cash_ids", "coupon_ids").forEach { remove(it) }
    }

    fun register(s: StandInServer) {
        val store = s.store
        // after-sales: {id, number, uid, order_sn, otype (the order's type), tz_type ("1" refund of an order,
        // "2" return/exchange of goods), status "1".."7", type ("1" refund, "2" return, "3" exchange), ...}
        val afterSales = store.collection("afterSales")
        // comments on GP bookings and service orders
        val evaluations = store.collection("orderComments")

        fun mine(c: Call) = c.requireUser().let { u ->
            store.collection("orders").filter { it.str("uid") == u.info.str("id") && it.str("is_del") != "1" }
        }
        fun myOrder(c: Call) = order(store, c.requireUser(), c.str("order_sn"))
        fun mySale(c: Call, field: String, value: String) = c.requireUser().let { u ->
            afterSales.firstOrNull { it.str(field) == value && value.isNotEmpty() && it.str("uid") == u.info.str("id") && it.str("is_del") != "1" }
        } ?: throw ApiError(40004, "售后单不存在")
        fun labels(name: String, type: String) = store.list(name).filter { it.str("type") == type }.map { l ->
            JsonObject().apply { addProperty("id", l.str("id")); addProperty("name", l.str("name")); addProperty("add_time", "") }
        }
        fun names(o: JsonObject) = listOf(o.str("order_sn"), o.str("store_name"), o.str("doc_name")) +
            MallRoutes.lines(o).map { it.str("goods_name") } +
            listOfNotNull(o.getAsJsonObject("store_order")?.str("item_name"), o.getAsJsonObject("registration_order")?.str("goods_name"))

        s.route("/api/order/index") { c ->
            val status = c.str("status")
            val query = c.str("name").ifEmpty { c.str("keyword") }
            mine(c).filter { it.str("type") in listed && (status.isEmpty() || it.str("status") == status) }
                .filter { o -> query.isEmpty() || names(o).any { it.contains(query) } }
                .reversed().sortedByDescending { it.str("add_time").toLong() }
                .page(c.page()).map { shown(store, it) }
        }
        s.route("/api/order/detail") { c -> shown(store, myOrder(c)) }
        s.route("/api/order/cancel") { c ->
            val o = myOrder(c)
            if (o.str("status") != "1") throw ApiError(40026, "当前订单不可取消")
            o.addProperty("status", "6")
            if (o.str("type") == "3") o.addProperty("goods_status", "7")
            // the coupons and cash coupons it used may be used again
            val ids = (o.str("coupon_ids").split(",") + o.str("cash_ids").split(",")).filter { it.isNotEmpty() }
            store.collection("coupons").filter { it.str("id") in ids && it.str("uid") == o.str("uid") }.forEach { it.addProperty("status", "1") }
            Unit
        }
        s.route("/api/order/del") { c ->
            val o = myOrder(c)
            val done = if (o.str("type") == "3") o.str("goods_status") in listOf("5", "6", "7", "9")
            else o.str("status") in listOf("5", "6", "7", "9", "10")
            if (!done) throw ApiError(40027, "当前订单不可删除")
            o.addProperty("is_del", "1")
            Unit
        }
        s.route("/api/order/confirmReceipt") { c ->
            val o = myOrder(c)
            if (o.str("type") != "3" || o.str("goods_status") !in listOf("3", "4")) throw ApiError(40028, "当前订单不可确认收货")
            o.addProperty("goods_status", "5")
            o.addProperty("status", "4")
            parcels(store, o.str("order_sn")).forEach { it.addProperty("state", "3") }
            Unit
        }
        s.route("/api/order/refundReasons") { c -> labels("refundReasons", c.str("type")) }
        s.route("/api/order/commentLabels") { c -> labels("commentLabels", c.str("type")) }
        s.route("/api/order/applyRefund") { c ->
            StoreRoutes.merchantRefund(store, c)?.let { return@route it }
            val u = c.requireUser()
            val o = myOrder(c)
            if (c.str("reason").isBlank()) throw ApiError(40029, "请选择退款原因")
            val can = if (o.str("type") == "3") o.str("goods_status") in listOf("2", "3") else o.str("type") in listed && o.str("status") == "2"
            if (!can) throw ApiError(40031, "当前订单不可申请退款")
            val money = c.str("money").toBigDecimalOrNull()?.takeIf { it.signum() > 0 && it <= BigDecimal(o.str("money")) }
                ?: BigDecimal(o.str("money"))
            val id = store.newId()
            afterSales.add(JsonObject().apply {
                addProperty("id", id); addProperty("number", "AS" + now() + id); addProperty("uid", u.info.str("id"))
                addProperty("order_sn", o.str("order_sn")); addProperty("otype", o.str("type")); addProperty("tz_type", "1")
                addProperty("status", "1"); addProperty("type", "1"); addProperty("refund_type", "1")
                addProperty("reason", c.str("reason")); addProperty("desc", ""); addProperty("oid", ""); addProperty("apply_num", "")
                addProperty("refund_money", HomeRoutes.money(money)); addProperty("company", ""); addProperty("code", "")
                addProperty("remark", ""); addProperty("add_time", now())
            })
            o.addProperty("prev_status", o.str("status")); o.addProperty("prev_goods_status", o.str("goods_status"))
            o.addProperty("status", "8")
            if (o.str("type") == "3") o.addProperty("goods_status", "8")
            o.addProperty("refund_money", HomeRoutes.money(money))
            MessageRoutes.serviceMessage(store, u, "退款申请已提交", "您的订单${o.str("order_sn")}退款申请已提交，请等待处理", o.str("order_sn"))
            Unit
        }
        s.route("/api/order/acceptChange") { c ->
            val o = myOrder(c)
            val r = o.getAsJsonObject("registration_order")
            if (o.str("status") != "2" || r == null || r.str("change_time") != "1") throw ApiError(40032, "暂无待确认的时间变更")
            r.addProperty("change_time", "2")
            Unit
        }
        s.route("/api/order/bugAgain") { c ->
            val u = c.requireUser()
            val o = myOrder(c)
            when (o.str("type")) {
                "1" -> JsonObject().apply {
                    addProperty("did", o.str("did")); addProperty("smid", o.getAsJsonObject("registration_order").str("smid"))
                }
                "2" -> JsonObject().apply { addProperty("did", ""); addProperty("smid", o.getAsJsonObject("store_order").str("item_id")) }
                "3" -> {
                    // the lines go back to the cart, as many as are left of each
                    var added = 0
                    MallRoutes.lines(o).forEach { g ->
                        val left = MallRoutes.stocks(store, g.str("sku_id")) -
                            (MallRoutes.cartLines(store, u).firstOrNull { it.str("sku_id") == g.str("sku_id") }?.str("num")?.toInt() ?: 0)
                        val num = minOf(g.str("num").toInt(), left)
                        if (num > 0) { MallRoutes.addToCart(store, u, g.str("sku_id"), num); added++ }
                    }
                    if (added == 0) throw ApiError(40021, "商品库存不足")
                    JsonObject().apply { addProperty("did", ""); addProperty("smid", "") }
                }
                else -> throw ApiError(40031, "该订单不支持再来一单")
            }
        }
        s.route("/api/order/evaluate") { c ->
            val u = c.requireUser()
            val o = myOrder(c)
            val content = c.str("content").trim()
            if (content.isEmpty()) throw ApiError(40010, "请填写评价内容")
            // stars arrive doubled (0 to 10)
            val stars = listOf("star1", "star2", "star3").map { (c.str(it).toDoubleOrNull() ?: 10.0).coerceIn(0.0, 10.0) }
            val id = store.newId()
            val pics = c.str("pic").split("|").filter { it.isNotEmpty() }.mapIndexed { i, _ -> "/uploads/comment/${id}_${i + 1}.jpg" }
            val anonymous = if (c.str("is_anonymous") == "1") "1" else "0"
            if (o.str("type") == "3") {
                val g = MallRoutes.lines(o).firstOrNull { it.str("id") == c.str("oid") } ?: throw ApiError(40004, "商品不存在")
                if (o.str("status") != "4" || g.str("commented") == "1") throw ApiError(40033, "该商品暂不可评价")
                g.addProperty("commented", "1")
                store.collection("goodsComments").add(JsonObject().apply {
                    addProperty("id", id); addProperty("spu_id", g.str("spu_id")); addProperty("pid", "0"); addProperty("comment_id", "")
                    addProperty("uid", u.info.str("id")); addProperty("nickname", u.info.str("nickname")); addProperty("head_img", u.info.str("pic"))
                    addProperty("content", content); addProperty("nice", String.format(Locale.US, "%.1f", stars[0] / 2))
                    addProperty("attribute_value", g.str("goods_attribute_value")); addProperty("is_anonymous", anonymous)
                    add("pic", pics.map { JsonPrimitive(it) }.toJsonArray()); addProperty("add_time", now())
                    addProperty("order_sn", o.str("order_sn"))
                })
                if (MallRoutes.lines(o).all { it.str("commented") == "1" }) o.addProperty("status", "5")
            } else {
                if (o.str("status") != "4") throw ApiError(40033, "该订单暂不可评价")
                evaluations.add(JsonObject().apply {
                    addProperty("id", id); addProperty("order_sn", o.str("order_sn")); addProperty("type", o.str("type"))
                    addProperty("uid", u.info.str("id")); addProperty("suid", o.str("suid")); addProperty("did", o.str("did"))
                    addProperty("content", content); addProperty("is_anonymous", anonymous)
                    stars.forEachIndexed { i, v -> addProperty("star${i + 1}", String.format(Locale.US, "%.1f", v)) }
                    add("pic", pics.map { JsonPrimitive(it) }.toJsonArray()); addProperty("add_time", now())
                })
                o.addProperty("status", "5")
            }
            Unit
        }

        // ---- parcels
        s.route("/api/Logistics/index") { c ->
            val o = myOrder(c)
            fun brief(g: JsonObject) = JsonObject().apply { addProperty("goods_name", g.str("goods_name")); addProperty("goods_pic", g.str("goods_pic")) }
            // goods: the lines no parcel holds yet (the app shows them as one more entry)
            val sent = parcels(store, o.str("order_sn")).flatMap { it.str("oids").split(",") }
            JsonObject().apply {
                add("goods", MallRoutes.lines(o).filter { it.str("id") !in sent }.map { brief(it) }.toJsonArray())
                add("logistics", parcels(store, o.str("order_sn")).map { p ->
                    val ids = p.str("oids").split(",")
                    JsonObject().apply {
                        addProperty("id", p.str("id")); addProperty("logistics_no", p.str("logistics_no"))
                        addProperty("status", if (p.str("state") == "3") "已签收" else "运输中")
                        add("goods", MallRoutes.lines(o).filter { it.str("id") in ids }.map { brief(it) }.toJsonArray())
                    }
                }.toJsonArray())
            }
        }
        s.route("/api/Logistics/detail") { c ->
            val u = c.requireUser()
            val p = store.collection("parcels").firstOrNull { p ->
                p.str("id") == c.str("id") && store.collection("orders").any { it.str("order_sn") == p.str("order_sn") && it.str("uid") == u.info.str("id") }
            } ?: throw ApiError(40004, "物流信息不存在")
            val g = MallRoutes.lines(orderBySn(store, p.str("order_sn"))).first { it.str("id") == p.str("oids").split(",").first() }
            JsonObject().apply {
                add("logistics", JsonObject().also { l ->
                    listOf("oids", "company", "state", "logistics_no").forEach { l.addProperty(it, p.str(it)) }
                    l.add("info", p.getAsJsonArray("info").deepCopy())
                })
                add("goods", JsonObject().also { b ->
                    listOf("goods_name", "goods_pic", "goods_attribute_value", "price", "num").forEach { b.addProperty(it, g.str(it)) }
                })
            }
        }

        // ---- after-sales
        fun saleItem(a: JsonObject): JsonObject {
            val o = orderBySn(store, a.str("order_sn"))
            fun goodsOf(g: JsonObject, num: String) = JsonObject().apply {
                listOf("goods_attribute_value", "goods_name", "goods_pic", "price", "sku_id", "spu_id").forEach { addProperty(it, g.str(it)) }
                addProperty("num", num)
            }
            val shownOrder = shown(store, o)
            return JsonObject().apply {
                listOf("add_time", "id", "number", "order_sn", "otype", "tz_type", "remark", "refund_money", "status").forEach { addProperty(it, a.str(it)) }
                addProperty("money", o.str("money")); addProperty("pay_type", o.str("pay_type"))
                add("goods_order", MallRoutes.lines(o).map { goodsOf(it, it.str("num")) }.toJsonArray())
                add("goods", line(o, a)?.let { goodsOf(it, a.str("apply_num")) })
                add("registration_order", shownOrder.get("registration_order"))
                add("store_order", shownOrder.get("store_order"))
            }
        }
        s.route("/api/customer_service/index") { c ->
            val u = c.requireUser()
            afterSales.filter { it.str("uid") == u.info.str("id") && it.str("is_del") != "1" }.reversed()
                .page(c.page()).map { saleItem(it) }
        }
        s.route("/api/customer_service/apply") { c ->
            val u = c.requireUser()
            val o = store.collection("orders").firstOrNull { o ->
                o.str("uid") == u.info.str("id") && o.str("is_del") != "1" && MallRoutes.lines(o).any { it.str("id") == c.str("oid") && c.str("oid").isNotEmpty() }
            } ?: throw ApiError(40004, "商品不存在")
            val g = MallRoutes.lines(o).first { it.str("id") == c.str("oid") }
            val type = c.str("type")
            if (type !in listOf("1", "2", "3")) throw ApiError(40001, "参数错误")
            if (o.str("status") !in listOf("4", "5")) throw ApiError(40035, "当前订单不可申请售后")
            if (g.str("after_sale") !in listOf("0", "4", "5")) throw ApiError(40036, "该商品已在售后中")
            if (c.str("reason").isBlank()) throw ApiError(40034, "请选择申请原因")
            val num = c.str("apply_num").toIntOrNull() ?: 0
            if (num < 1 || num > g.str("num").toInt()) throw ApiError(40006, "申请数量不正确")
            val id = store.newId()
            val number = "CS" + now() + id
            afterSales.add(JsonObject().apply {
                addProperty("id", id); addProperty("number", number); addProperty("uid", u.info.str("id"))
                addProperty("order_sn", o.str("order_sn")); addProperty("oid", g.str("id")); addProperty("otype", "3")
                addProperty("tz_type", "2"); addProperty("status", "1"); addProperty("type", type); addProperty("refund_type", type)
                addProperty("apply_num", num.toString()); addProperty("reason", c.str("reason")); addProperty("desc", c.str("desc"))
                addProperty("pic", c.str("pic").split("|").filter { it.isNotEmpty() }.mapIndexed { i, _ -> "/uploads/service/${id}_${i + 1}.jpg" }.joinToString("|"))
                listOf("telphone", "name", "phone", "province", "city", "county", "address", "provinceCode", "cityCode", "areaCode")
                    .forEach { addProperty(it, c.str(it)) }
                addProperty("refund_money", if (type == "3") "0.00" else HomeRoutes.money(BigDecimal(g.str("price")) * BigDecimal(num)))
                addProperty("company", ""); addProperty("code", ""); addProperty("remark", ""); addProperty("add_time", now())
            })
            g.addProperty("after_sale", "1"); g.addProperty("number", number)
            MessageRoutes.serviceMessage(store, u, "售后申请已提交", "您的售后申请${number}已提交，请等待商家处理", o.str("order_sn"))
            Unit
        }
        s.route("/api/customer_service/detail") { c ->
            val a = mySale(c, "number", c.str("number"))
            val o = orderBySn(store, a.str("order_sn"))
            val g = line(o, a)
            val item = o.getAsJsonObject("store_order") ?: o.getAsJsonObject("registration_order")
            JsonObject().apply {
                add("data", JsonObject().also { d ->
                    listOf("add_time", "apply_num", "code", "company", "id", "number", "oid", "order_sn", "reason", "refund_money",
                        "refund_type", "remark", "status").forEach { d.addProperty(it, a.str(it)) }
                    d.addProperty("type", a.str("type").toInt())
                    d.add("goods_order", JsonObject().also { b ->
                        b.addProperty("id", g?.str("id") ?: "")
                        b.addProperty("goods_name", g?.str("goods_name") ?: item?.str("item_name")?.ifEmpty { null } ?: item?.str("goods_name") ?: "")
                        b.addProperty("goods_pic", g?.str("goods_pic") ?: item?.str("item_pic") ?: "")
                        b.addProperty("goods_attribute_value", g?.str("goods_attribute_value") ?: "")
                        b.addProperty("num", if (g != null) a.str("apply_num") else "1")
                        b.addProperty("price", g?.str("price") ?: o.str("money"))
                        b.addProperty("service", g?.str("service") ?: "")
                    })
                })
                add("addr", store.list("afterSaleAddress").first().deepCopy())
            }
        }
        s.route("/api/customer_service/cancel") { c ->
            val a = mySale(c, "number", c.str("number"))
            if (a.str("status") !in listOf("1", "2") || a.str("code").isNotEmpty()) throw ApiError(40037, "当前售后不可取消")
            a.addProperty("status", "5")
            val o = orderBySn(store, a.str("order_sn"))
            if (a.str("tz_type") == "1") restore(o) else line(o, a)?.addProperty("after_sale", "5")
            Unit
        }
        s.route("/api/customer_service/del") { c ->
            val a = mySale(c, "id", c.str("id"))
            if (a.str("status") !in listOf("3", "4", "5", "7")) throw ApiError(40038, "当前售后不可删除")
            a.addProperty("is_del", "1")
            Unit
        }
        s.route("/api/customer_service/subLogistics") { c ->
            val a = mySale(c, "number", c.str("number"))
            if (a.str("status") != "2" || a.str("type") == "1" || a.str("code").isNotEmpty()) throw ApiError(40039, "当前售后无需填写物流")
            if (c.str("company").isBlank() || c.str("code").isBlank()) throw ApiError(40040, "请填写正确的物流信息")
            a.addProperty("company", c.str("company")); a.addProperty("code", c.str("code"))
            Unit
        }

        // ---- the coupon code of a service order
        s.route("/api/coupon/detail") { c ->
            val u = c.requireUser()
            val id = c.str("id")
            val cp = store.collection("coupons").firstOrNull {
                it.str("c_type") == "1" && id.isNotEmpty() && when (c.str("type")) {
                    "1" -> it.str("id") == id && it.str("uid") == u.info.str("id") || it.str("code") == id && StoreRoutes.ownsCode(store, u, it)
                    "2" -> it.str("order_sn") == id && it.str("uid") == u.info.str("id")
                    "3" -> it.str("code") == id
                    else -> false
                }
            } ?: throw ApiError(40004, "券码不存在")
            val m = store.list("merchants").firstOrNull { it.str("suid") == cp.str("suid") } ?: JsonObject()
            val so = store.collection("orders").firstOrNull { it.str("order_sn") == cp.str("order_sn") }?.getAsJsonObject("store_order")
            JsonObject().apply {
                listOf("add_time", "c_type", "code", "end_time", "id", "items_id", "items_name", "num", "order_sn", "status",
                    "store_name", "suid", "type", "used_num").forEach { addProperty(it, cp.str(it)) }
                addProperty("code_url", "https://scan.example/qr?code_type=3&code=${cp.str("code")}")
                add("record", cp.getAsJsonArray("record").deepCopy())
                add("store", JsonObject().also { st -> listOf("id", "name", "phone", "pic").forEach { st.addProperty(it, m.str(it)) } })
                add("item", so?.let { o ->
                    JsonObject().also { it2 ->
                        listOf("item_id", "item_pic", "item_label", "item_price", "item_name", "item_intro", "num", "type")
                            .forEach { it2.addProperty(it, o.str(it)) }
                    }
                })
            }
        }
        s.route("/api/coupon/writeOffCode") { c ->
            val u = c.requireUser()
            val cp = store.collection("coupons").firstOrNull {
                it.str("id") == c.str("id") && it.str("c_type") == "1" && (c.str("type") == "1" || it.str("uid") == u.info.str("id"))
            } ?: throw ApiError(40004, "券码不存在")
            if (c.str("type") == "1") StoreRoutes.checkOwnCode(store, u, cp)
            if (cp.str("code") != c.str("code")) throw ApiError(40042, "券码不正确")
            writeOff(store, cp, if (c.str("type") == "1") "1" else "2")
            Unit
        }
    }
}
