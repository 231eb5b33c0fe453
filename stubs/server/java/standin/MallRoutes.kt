package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.math.BigDecimal

/** Goods detail and comments, the cart, goods orders, delivery addresses, and paying for any order. */
object MallRoutes {
    private val phoneRule = Regex("^1[3-9]\\d{9}$")
    /** Goods orders from this sum on are sent free of postage. */
    private val freePostage = BigDecimal("99")

    fun now() = (System.currentTimeMillis() / 1000).toString()

    fun goods(store: Store, id: String) = store.list("goods").firstOrNull { it.str("id") == id && id.isNotEmpty() }
        ?: throw ApiError(40004, "商品不存在")

    fun sku(store: Store, id: String) = store.list("goodsSkus").firstOrNull { it.str("id") == id && id.isNotEmpty() }
        ?: throw ApiError(40004, "商品规格不存在")

    /** The goods lines of a goods order ("goods_order"), empty for other orders. */
    fun lines(o: JsonObject): List<JsonObject> = o.getAsJsonArray("goods_order")?.map { it.asJsonObject } ?: emptyList()

    /** What is left of a sku: the data file's stock less what the goods orders not cancelled or refunded hold. */
    fun stocks(store: Store, skuId: String): Int {
        val held = store.collection("orders").filter { it.str("type") == "3" && it.str("goods_status") !in listOf("7", "9") }
            .flatMap { lines(it) }.filter { it.str("sku_id") == skuId }.sumOf { it.str("num").toInt() }
        return (sku(store, skuId).str("stocks").toInt() - held).coerceAtLeast(0)
    }

    /** The user's coupons a goods sum of [amount] for the goods [spuIds] may use: platform-wide ("1") or mall ("4") ones. */
    fun mallCoupons(store: Store, u: Store.User?, amount: BigDecimal, spuIds: List<String>) =
        HomeRoutes.usableCoupons(store, u, amount).filter { cp ->
            cp.str("store_id").isEmpty() && cp.str("platform") in listOf("1", "4") &&
                cp.str("spu_ids").split(",").filter { it.isNotEmpty() }.let { only -> only.isEmpty() || spuIds.any { it in only } }
        }.map { it.deepCopy() }

    /** The user's cart lines: {id, uid, sku_id, num, add_time}, oldest first. */
    fun cartLines(store: Store, u: Store.User) = store.collection("cart").filter { it.str("uid") == u.info.str("id") }

    /** Puts [num] of the sku in the user's cart, adding to a line that holds it already. */
    fun addToCart(store: Store, u: Store.User, skuId: String, num: Int) {
        if (num < 1) throw ApiError(40006, "购买数量不正确")
        val line = cartLines(store, u).firstOrNull { it.str("sku_id") == skuId }
        val total = num + (line?.str("num")?.toInt() ?: 0)
        if (total > stocks(store, skuId)) throw ApiError(40021, "库存不足")
        if (line != null) line.addProperty("num", total.toString())
        else store.collection("cart").add(JsonObject().apply {
            addProperty("id", store.newId()); addProperty("uid", u.info.str("id")); addProperty("sku_id", skuId)
            addProperty("num", total.toString()); addProperty("add_time", now())
        })
    }

    /**
     * Pays the unpaid order [orderSn] as WeChat ("1"), Alipay ("2") or the balance ("3") would: the
     * billing services are not here, so a test calls this where the real payment would have happened.
     * GP and service orders become "2" (to use; a service order gets its coupon code), goods orders
     * "3" with goods_status "2" (to ship), recharge orders (type "5") add their money to the balance.
     */
    fun markPaid(store: Store, orderSn: String, payClass: String = "1"): JsonObject {
        val o = store.collection("orders").firstOrNull { it.str("order_sn") == orderSn && orderSn.isNotEmpty() }
            ?: throw ApiError(40004, "订单不存在")
        if (o.str("status") != "1") throw ApiError(40023, "订单状态已变更")
        val u = store.users.firstOrNull { it.info.str("id") == o.str("uid") }
        o.addProperty("pay_class", payClass)
        o.addProperty("pay_time", now())
        when (o.str("type")) {
            "1" -> o.addProperty("status", "2")
            "2" -> { o.addProperty("status", "2"); OrderRoutes.issueCode(store, o) }
            "3" -> { o.addProperty("status", "3"); o.addProperty("goods_status", "2") }
            "5" -> {
                o.addProperty("status", "5")
                if (u != null) u.info.addProperty("balance", HomeRoutes.money(balance(u) + BigDecimal(o.str("money"))))
                if (u != null) MineRoutes.recharged(store, u, o)
            }
            else -> o.addProperty("status", "5")
        }
        if (u != null) MessageRoutes.serviceMessage(store, u, "订单支付成功", "您的订单${orderSn}已支付¥${o.str("money")}", orderSn)
        return o
    }

    fun balance(u: Store.User): BigDecimal = u.info.str("balance").toBigDecimalOrNull() ?: BigDecimal.ZERO

    fun register(s: StandInServer) {
        val store = s.store
        // goods comments and their replies (pid = the top comment): the data file's, then those the requests add
        val comments = store.collection("goodsComments")
        comments.addAll(store.list("goodsComments").map { it.deepCopy() })
        // delivery addresses: AddressBean fields
        val addresses = store.collection("addresses")

        fun shownComment(cm: JsonObject) = cm.deepCopy().apply {
            addProperty("count_child", comments.count { it.str("pid") == cm.str("id") }.toString())
            if (cm.str("is_anonymous") == "1") { addProperty("nickname", "匿名用户"); addProperty("head_img", "") }
            remove("uid")
        }
        /** The goods' top comments, newest first. */
        fun topComments(spuId: String) = comments.filter { it.str("spu_id") == spuId && it.str("pid") == "0" }.reversed()
            .sortedByDescending { it.str("add_time").toLong() }
        /** Share of comments with four stars or more, as a whole percent ("100" when there are none). */
        fun niceRate(list: List<JsonObject>) =
            if (list.isEmpty()) "100" else (list.count { (it.str("nice").toDoubleOrNull() ?: 5.0) >= 4.0 } * 100 / list.size).toString()
        fun skuShown(sk: JsonObject) = sk.deepCopy().apply {
            addProperty("stocks", stocks(store, sk.str("id")).toString()); remove("spu_id")
        }
        fun myAddress(u: Store.User, id: String) = addresses.firstOrNull { it.str("id") == id && id.isNotEmpty() && it.str("uid") == u.info.str("id") }
            ?: throw ApiError(40004, "收货地址不存在")

        s.route("/api/goods/detail") { c ->
            val g = goods(store, c.str("id"))
            val id = g.str("id")
            HomeRoutes.browse(store, c.user, "2", id)
            val skus = store.list("goodsSkus").filter { it.str("spu_id") == id }.map { skuShown(it) }
            val first = skus.first()
            val names = first.str("attribute_names").split("|")
            val vals = first.str("attribute_vals").split("|")
            val info = store.list("goodsInfo").firstOrNull { it.str("id") == id } ?: JsonObject()
            val tops = topComments(id)
            JsonObject().apply {
                listOf("id", "name", "intro", "sales_volume").forEach { addProperty(it, g.str(it)) }
                add("pic", g.get("pic").deepCopy())
                addProperty("sku_id", first.str("id")); addProperty("agent_price", first.str("agent_price"))
                addProperty("hua_price", first.str("hua_price"))
                addProperty("attribute_names", first.str("attribute_names")); addProperty("attribute_vals", first.str("attribute_vals"))
                add("attrList", names.mapIndexed { i, n ->
                    JsonObject().apply {
                        addProperty("name", n)
                        add("value", skus.map { JsonPrimitive(it.str("attribute_vals").split("|")[i]) }.distinct().toJsonArray())
                    }
                }.toJsonArray())
                add("attrs", names.mapIndexed { i, n ->
                    JsonObject().apply { addProperty("name", n); addProperty("value", vals.getOrElse(i) { "" }) }
                }.toJsonArray())
                add("goods_sku", skus.toJsonArray())
                // the app shows the comment's "nice" here as the goods' rate of good comments
                add("comment", tops.firstOrNull()?.let { shownComment(it).apply { addProperty("nice", niceRate(tops)) } })
                addProperty("goods_comment_count", tops.size.toString())
                addProperty("service", info.str("service")); addProperty("detailUrl", info.str("detailUrl"))
                addProperty("h5_share", info.str("h5_share"))
                addProperty("collection_status", if (HomeRoutes.isCollected(store, c.user, "2", id)) "1" else "2")
            }
        }
        s.route("/api/goods/goodsComment") { c ->
            val tops = topComments(goods(store, c.str("id")).str("id"))
            JsonObject().apply {
                addProperty("count_comment", tops.size.toString()); addProperty("nice", niceRate(tops))
                add("list", tops.page(c.page()).map { shownComment(it) }.toJsonArray())
            }
        }
        s.route("/api/goods/goodsCommentDetail") { c ->
            val top = comments.firstOrNull { it.str("id") == c.str("pid") && it.str("pid") == "0" }
                ?: throw ApiError(40004, "评论不存在")
            shownComment(top).apply {
                remove("count_child")
                add("detail", comments.filter { it.str("pid") == top.str("id") }.map { r ->
                    shownComment(r).apply { remove("count_child"); remove("pic"); remove("attribute_value"); remove("add_time") }
                }.toJsonArray())
            }
        }
        s.route("/api/goods/addGoodsComment") { c ->
            val u = c.requireUser()
            val top = comments.firstOrNull { it.str("id") == c.str("pid") && it.str("pid") == "0" }
                ?: throw ApiError(40004, "评论不存在")
            val to = c.str("comment_id").ifEmpty { top.str("id") }
            if (to != top.str("id") && comments.none { it.str("id") == to && it.str("pid") == top.str("id") })
                throw ApiError(40004, "评论不存在")
            val content = c.str("content").trim()
            if (content.isEmpty()) throw ApiError(40010, "请输入评论内容")
            comments.add(JsonObject().apply {
                addProperty("id", store.newId()); addProperty("spu_id", top.str("spu_id")); addProperty("pid", top.str("id"))
                addProperty("comment_id", to); addProperty("uid", u.info.str("id"))
                addProperty("nickname", u.info.str("nickname")); addProperty("head_img", u.info.str("pic"))
                addProperty("content", content); addProperty("nice", ""); addProperty("attribute_value", "")
                addProperty("is_anonymous", if (c.str("is_anonymity") == "1") "1" else "0")
                add("pic", JsonArray()); addProperty("add_time", now())
            })
            Unit
        }
        s.route("/api/ptcoupon/goodsCoupon") { c ->
            val id = goods(store, c.str("id")).str("id")
            store.list("goodsCoupons").filter { t -> t.str("spu_ids").split(",").let { it == listOf("") || id in it } }.map { t ->
                t.deepCopy().apply {
                    val got = c.user != null && store.collection("coupons").any {
                        it.str("uid") == c.user.info.str("id") && it.str("coupon_id") == t.str("id")
                    }
                    addProperty("get_status", if (got) "1" else "0")
                    addProperty("end_time", MineRoutes.shownEnd(t))
                }
            }
        }

        // ---- cart
        s.route("/api/cart/add") { c ->
            val u = c.requireUser()
            addToCart(store, u, sku(store, c.str("id")).str("id"), c.int("num", 0))
            Unit
        }
        s.route("/api/cart/index") { c ->
            val u = c.requireUser()
            cartLines(store, u).reversed().map { line ->
                val sk = sku(store, line.str("sku_id"))
                val g = goods(store, sk.str("spu_id"))
                val left = stocks(store, sk.str("id"))
                JsonObject().apply {
                    addProperty("id", line.str("id")); addProperty("sku_id", sk.str("id")); addProperty("spu_id", g.str("id"))
                    addProperty("sid", (store.list("goodsInfo").firstOrNull { it.str("id") == g.str("id") } ?: JsonObject()).str("sid"))
                    addProperty("name", g.str("name")); addProperty("attribute_vals", sk.str("attribute_vals"))
                    addProperty("pic", sk.str("pic").ifEmpty { g.getAsJsonArray("pic").firstOrNull()?.asString ?: "" })
                    addProperty("price", sk.str("agent_price")); addProperty("hua_price", sk.str("hua_price"))
                    addProperty("num", line.str("num")); addProperty("stocks", left.toString())
                    // "1" on sale, "4" fewer left than the line holds, "3" sold out (not selectable)
                    addProperty("status", when {
                        left == 0 -> "3"
                        left < line.str("num").toInt() -> "4"
                        else -> "1"
                    })
                }
            }
        }
        s.route("/api/cart/edit") { c ->
            val u = c.requireUser()
            val line = cartLines(store, u).firstOrNull { it.str("id") == c.str("id") } ?: throw ApiError(40004, "购物车商品不存在")
            val change = c.int("num", 0)
            val num = when (c.str("type")) {
                "1" -> line.str("num").toInt() + change
                "2" -> line.str("num").toInt() - change
                else -> throw ApiError(40001, "参数错误")
            }
            if (num < 1) throw ApiError(40006, "购买数量不能少于1件")
            if (num > stocks(store, line.str("sku_id"))) throw ApiError(40021, "库存不足")
            line.addProperty("num", num.toString())
            Unit
        }
        s.route("/api/cart/del") { c ->
            val u = c.requireUser()
            val ids = c.str("ids").split(",").filter { it.isNotEmpty() }
            if (ids.isEmpty()) throw ApiError(40022, "请选择商品")
            store.collection("cart").removeAll(cartLines(store, u).filter { it.str("id") in ids })
            Unit
        }
        s.route("/api/ptcoupon/cartCoupon") { c ->
            val u = c.requireUser()
            val ids = c.str("ids").split(",").filter { it.isNotEmpty() }
            val picked = cartLines(store, u).filter { it.str("id") in ids }
            val sum = picked.fold(BigDecimal.ZERO) { t, l -> t + BigDecimal(sku(store, l.str("sku_id")).str("agent_price")) * BigDecimal(l.str("num")) }
            val list = if (picked.isEmpty()) emptyList() else mallCoupons(store, u, sum, picked.map { sku(store, it.str("sku_id")).str("spu_id") })
            JsonObject().apply { add("coupon", list.toJsonArray()); addProperty("num", list.size.toString()) }
        }

        // ---- goods orders
        class Quote(val goods: List<JsonObject>, val cartIds: List<String>, val money: BigDecimal, val postage: BigDecimal,
                    val usable: List<JsonObject>, val coupon: JsonObject?, val address: JsonObject?)
        /** The goods, sums, coupons and address of a goods order as the request describes it. */
        fun quote(c: Call, u: Store.User): Quote {
            val picked: List<Triple<JsonObject, Int, String>> = when (c.str("type")) {
                "2" -> c.str("ids").split("|", ",").filter { it.isNotEmpty() }.map { id ->
                    val line = cartLines(store, u).firstOrNull { it.str("id") == id } ?: throw ApiError(40004, "购物车商品不存在")
                    Triple(sku(store, line.str("sku_id")), line.str("num").toInt(), id)
                }
                "1" -> listOf(Triple(sku(store, c.str("ids")), c.str("num").toIntOrNull() ?: 0, ""))
                else -> throw ApiError(40001, "参数错误")
            }
            if (picked.isEmpty()) throw ApiError(40022, "请选择商品")
            val chosen = picked.map { (sk, num, cartId) ->
                if (num < 1) throw ApiError(40006, "购买数量不正确")
                val left = stocks(store, sk.str("id"))
                if (num > left) throw ApiError(40021, "${sk.str("name")}库存不足")
                val g = goods(store, sk.str("spu_id"))
                val info = store.list("goodsInfo").firstOrNull { it.str("id") == g.str("id") } ?: JsonObject()
                JsonObject().apply {
                    addProperty("sku_id", sk.str("id")); addProperty("spu_id", g.str("id")); addProperty("name", g.str("name"))
                    addProperty("pic", sk.str("pic").ifEmpty { g.getAsJsonArray("pic").firstOrNull()?.asString ?: "" })
                    addProperty("attribute_vals", sk.str("attribute_vals")); addProperty("price", sk.str("agent_price"))
                    addProperty("cost_price", sk.str("hua_price")); addProperty("agent_price", sk.str("agent_price"))
                    addProperty("stocks", left.toString()); addProperty("sid", info.str("sid"))
                    addProperty("delivery_id", info.str("delivery_id")); addProperty("service", info.str("service"))
                    addProperty("postage", info.str("postage")); addProperty("status", "1"); addProperty("cart_id", cartId)
                    addProperty("num", num.toString())
                }
            }
            val money = chosen.fold(BigDecimal.ZERO) { t, g -> t + BigDecimal(g.str("price")) * BigDecimal(g.str("num")) }
            val postage = if (money >= freePostage) BigDecimal.ZERO
            else chosen.maxOf { it.str("postage").toBigDecimalOrNull() ?: BigDecimal.ZERO }
            chosen.forEach { it.addProperty("postage_type", if (postage.signum() == 0) "1" else "2") }
            val usable = mallCoupons(store, u, money, chosen.map { it.str("spu_id") })
            val cid = c.str("cid")
            val coupon = if (cid.isEmpty() || cid == "0") null
            else usable.firstOrNull { it.str("id") == cid } ?: throw ApiError(40008, "优惠券不可用")
            val aid = c.str("aid")
            val address = if (aid.isNotEmpty()) myAddress(u, aid)
            else addresses.lastOrNull { it.str("uid") == u.info.str("id") && it.str("is_default") == "1" }
            return Quote(chosen, picked.map { it.third }.filter { it.isNotEmpty() }, money, postage, usable, coupon, address)
        }
        fun Quote.off() = coupon?.str("price")?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        fun Quote.total() = (money + postage - off()).max(BigDecimal.ZERO)

        s.route("/api/order/sureGoodsOrder") { c ->
            val q = quote(c, c.requireUser())
            JsonObject().apply {
                add("addrInfo", q.address?.deepCopy())
                add("goods", q.goods.toJsonArray())
                add("coupon", q.usable.toJsonArray())
                addProperty("money", HomeRoutes.money(q.money)); addProperty("cost_money", HomeRoutes.money(q.money + q.postage))
                addProperty("coupon_id", q.coupon?.str("id") ?: ""); addProperty("coupon_price", HomeRoutes.money(q.off()))
                addProperty("postage", HomeRoutes.money(q.postage)); addProperty("postage_desc", "订单满${freePostage}元包邮")
                addProperty("total", HomeRoutes.money(q.total()))
            }
        }
        s.route("/api/order/subGoodsOrder") { c ->
            val u = c.requireUser()
            if (c.str("aid").isEmpty()) throw ApiError(40030, "请选择收货地址")
            val q = quote(c, u)
            val a = q.address!!
            q.coupon?.let { picked -> store.collection("coupons").firstOrNull { it.str("id") == picked.str("id") }?.addProperty("status", "2") }
            val order = HomeRoutes.addOrder(store, u, "3", q.total()) {
                addProperty("goods_status", "1"); addProperty("pay_type", "2")
                addProperty("goods_money", HomeRoutes.money(q.money)); addProperty("postage", HomeRoutes.money(q.postage))
                addProperty("discount_amount", HomeRoutes.money(q.off())); addProperty("coupon_ids", q.coupon?.str("id") ?: "")
                addProperty("remark", c.str("remark"))
                add("goods_order", q.goods.map { g ->
                    JsonObject().apply {
                        addProperty("id", store.newId()); addProperty("price", g.str("price"))
                        addProperty("goods_name", g.str("name")); addProperty("goods_pic", g.str("pic"))
                        addProperty("goods_attribute_value", g.str("attribute_vals")); addProperty("num", g.str("num"))
                        addProperty("sid", g.str("sid")); addProperty("spu_id", g.str("spu_id")); addProperty("sku_id", g.str("sku_id"))
                        addProperty("service", g.str("service")); addProperty("after_sale", "0"); addProperty("number", "")
                    }
                }.toJsonArray())
                add("order_address", JsonObject().also { oa ->
                    listOf("id", "name", "phone", "province", "provinceCode", "city", "cityCode", "county", "areaCode", "address")
                        .forEach { oa.addProperty(it, a.str(it)) }
                    oa.addProperty("add_time", now()); oa.addProperty("postal_code", "")
                })
                if (c.str("invoice_status") == "1") add("order_invoice", JsonObject().also { iv ->
                    iv.addProperty("id", store.newId()); iv.addProperty("uid", u.info.str("id"))
                    listOf("invoice_title", "content", "invoice_type", "name", "address", "phone", "pre_phone", "pre_name",
                        "pre_address", "bank", "bank_card").forEach { iv.addProperty(it, c.str(it)) }
                    iv.addProperty("num", c.str("invoice_num")); iv.addProperty("remarks", c.str("invoice_remarks"))
                    iv.addProperty("email", ""); iv.addProperty("add_time", now())
                })
            }
            val sn = order.str("order_sn")
            lines(order).forEach { it.addProperty("order_sn", sn) }
            order.getAsJsonObject("order_address").addProperty("order_sn", sn)
            order.getAsJsonObject("order_invoice")?.addProperty("order_sn", sn)
            store.collection("cart").removeAll(cartLines(store, u).filter { it.str("id") in q.cartIds })
            MessageRoutes.serviceMessage(store, u, "订单提交成功", "您的商城订单已提交，请尽快完成支付", sn)
            JsonObject().apply {
                addProperty("add_time", order.str("add_time")); addProperty("money", order.str("money"))
                addProperty("order_sn", sn); addProperty("user_money", HomeRoutes.money(balance(u)))
            }
        }

        // ---- delivery addresses
        fun checkAddress(c: Call) {
            if (c.str("name").isBlank()) throw ApiError(40012, "请输入收件人姓名")
            if (!phoneRule.matches(c.str("phone"))) throw ApiError(20001, "手机号格式不正确")
            if (c.str("province").isBlank() || c.str("city").isBlank()) throw ApiError(40013, "请选择所在地区")
            if (c.str("address").isBlank()) throw ApiError(40014, "请输入详细地址")
        }
        fun fillAddress(a: JsonObject, c: Call, u: Store.User) {
            listOf("name", "phone", "province", "city", "county", "address", "provinceCode", "cityCode", "areaCode")
                .forEach { a.addProperty(it, c.str(it)) }
            val mine = addresses.filter { it.str("uid") == u.info.str("id") && it !== a }
            // the first address is the default one; a new default takes the flag from the others
            val default = c.str("is_default") == "1" || mine.none { it.str("is_default") == "1" }
            if (default) mine.forEach { it.addProperty("is_default", "2") }
            a.addProperty("is_default", if (default) "1" else "2")
        }
        s.route("/api/user_address/index") { c ->
            val u = c.requireUser()
            addresses.filter { it.str("uid") == u.info.str("id") }.reversed()
                .sortedBy { if (it.str("is_default") == "1") 0 else 1 }.page(c.page())
        }
        s.route("/api/user_address/detail") { c -> myAddress(c.requireUser(), c.str("id")) }
        s.route("/api/user_address/add") { c ->
            val u = c.requireUser()
            checkAddress(c)
            val a = JsonObject().apply {
                addProperty("id", store.newId()); addProperty("uid", u.info.str("id")); addProperty("add_time", now())
                addProperty("is_del", "1")
            }
            fillAddress(a, c, u)
            addresses.add(a)
            Unit
        }
        s.route("/api/user_address/edit") { c ->
            val u = c.requireUser()
            val a = myAddress(u, c.str("id"))
            checkAddress(c)
            fillAddress(a, c, u)
            Unit
        }
        s.route("/api/user_address/del") { c ->
            addresses.remove(myAddress(c.requireUser(), c.str("id")))
            Unit
        }

        // ---- paying: the billing services answer with what their apps would take; the order stays unpaid
        fun unpaid(c: Call, u: Store.User): JsonObject {
            val o = OrderRoutes.order(store, u, c.str("order_sn"))
            if (o.str("status") != "1") throw ApiError(40023, "订单状态已变更")
            return o
        }
        /** The user's unused cash coupons (c_type "3"). */
        fun cashCoupons(u: Store.User) = store.collection("coupons").filter {
            it.str("uid") == u.info.str("id") && it.str("c_type") == "3" && it.str("status") == "1"
        }
        s.route("/api/order/getCashInfo") { c ->
            val u = c.requireUser()
            val o = OrderRoutes.order(store, u, c.str("order_sn"))
            val applied = o.str("cash_ids").isNotEmpty()
            val cash = if (applied || o.str("status") != "1") emptyList() else cashCoupons(u)
            val sum = cash.fold(BigDecimal.ZERO) { t, cp -> t + (cp.str("price").toBigDecimalOrNull() ?: BigDecimal.ZERO) }
            JsonObject().apply {
                addProperty("balance", HomeRoutes.money(balance(u))); addProperty("money", o.str("money"))
                addProperty("is_cash", if (applied) "1" else "0")
                addProperty("cash_ids", if (applied) o.str("cash_ids") else cash.joinToString(",") { it.str("id") })
                addProperty("cash_money", if (applied) o.str("cash_money") else HomeRoutes.money(sum.min(BigDecimal(o.str("money")))))
            }
        }
        s.route("/api/order/useCash") { c ->
            val u = c.requireUser()
            val o = unpaid(c, u)
            if (o.str("cash_ids").isNotEmpty()) throw ApiError(40024, "该订单已使用现金券")
            val cash = cashCoupons(u)
            if (cash.isEmpty()) throw ApiError(40025, "暂无可用现金券")
            val money = BigDecimal(o.str("money"))
            val off = cash.fold(BigDecimal.ZERO) { t, cp -> t + (cp.str("price").toBigDecimalOrNull() ?: BigDecimal.ZERO) }.min(money)
            cash.forEach { it.addProperty("status", "2") }
            o.addProperty("cash_ids", cash.joinToString(",") { it.str("id") })
            o.addProperty("cash_money", HomeRoutes.money(off))
            o.addProperty("money", HomeRoutes.money(money - off))
            Unit
        }
        // The prepayid is made here from the order number and sign is fixed text plus that number.
        // This differs from WeChat Pay, where the prepay id comes back from its unified-order call
        // and sign is a signature over these fields made with the merchant key. The WeChat SDK
        // would therefore refuse these values.
        s.route("/api/order/weChatOrderPay") { c ->
            val o = unpaid(c, c.requireUser())
            JsonObject().apply {
                addProperty("appid", "WECHAT_APP_ID"); addProperty("partnerid", "1900000109")
                addProperty("prepayid", "wx" + o.str("order_sn")); addProperty("noncestr", store.newId() + o.str("add_time"))
                addProperty("timestamp", now()); addProperty("sign", "SIGN" + o.str("order_sn"))
            }
        }
        // The string carries the fixed text SIGN and leaves its values unencoded. Alipay's app
        // payment expects an order string that is URL-encoded and RSA-signed, so the Alipay SDK
        // would not accept this one.
        s.route("/api/order/aliOrderPay") { c ->
            val o = unpaid(c, c.requireUser())
            "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&timestamp=${now()}" +
                "&biz_content={\"out_trade_no\":\"${o.str("order_sn")}\",\"total_amount\":\"${o.str("money")}\"}&sign=SIGN"
        }
        s.route("/api/order/balanceOrderPay") { c ->
            val u = c.requireUser()
            val o = unpaid(c, u)
            val phone = u.info.str("phone")
            if (c.str("code").isEmpty() || store.smsCode(phone, "21") != c.str("code")) throw ApiError(20002, "验证码错误")
            val money = BigDecimal(o.str("money"))
            if (balance(u) < money) throw ApiError(40020, "余额不足")
            store.useSms(phone, c.str("code"), "21")
            u.info.addProperty("balance", HomeRoutes.money(balance(u) - money))
            MineRoutes.logBalance(store, u, false, o.str("type"), o.str("money"), o.str("order_sn"))
            markPaid(store, o.str("order_sn"), "3")
            Unit
        }
    }
}
