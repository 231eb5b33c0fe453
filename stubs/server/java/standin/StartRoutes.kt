package standin

import com.google.gson.JsonObject
import kotlin.math.cos
import kotlin.math.sqrt

/** What the app's start calls: the home feed, article categories and pages, goods, the user. */
object StartRoutes {
    fun register(s: StandInServer) {
        val store = s.store
        s.route("/api/index/index") { c ->
            val lat = c.str("wd").toDoubleOrNull()
            val lng = c.str("jd").toDoubleOrNull()
            var merchants = store.list("merchants")
                .filter { c.str("name").isEmpty() || it.str("name").contains(c.str("name")) }
                .map { m -> m.deepCopy().also { it.addProperty("jl", distance(m, lat, lng)) } }
            merchants = if (c.str("rq") == "1") merchants.sortedByDescending { it.str("collect_num").toInt() }
            else merchants.sortedBy { it.str("jl").toDoubleOrNull() ?: 0.0 }
            val home = store.data.getAsJsonObject("home").deepCopy()
            home.add("store", merchants.page(c.page()).toJsonArray())
            home
        }
        // audit 1 shows the lvtong entry, isShowShop 1 the mall tab; a channel listed in the data file's
        // "channelsInReview" gets 0 for both, as a store review build would
        s.route("/api/index/andrVersion") { c ->
            val shown = if (store.data.getAsJsonArray("channelsInReview").any { it.asString == c.str("channel") }) 0 else 1
            mapOf("audit" to shown, "isShowShop" to shown)
        }
        s.route("/api/find/artcleType") { store.list("articleTypes") }
        s.route("/api/find/index") { c ->
            store.list("articles")
                .filter { c.str("tid").isEmpty() || it.str("tid") == c.str("tid") }
                .filter { c.str("name").isEmpty() || it.str("title").contains(c.str("name")) }
                .page(c.page()).map { DiscoverRoutes.item(store, it) }
        }
        s.route("/api/goods/index") { c ->
            var goods = store.list("goods").filter { c.str("name").isEmpty() || it.str("name").contains(c.str("name")) }
            goods = when {
                c.str("sales_volume") == "asc" -> goods.sortedBy { it.str("sales_volume").toInt() }
                c.str("sales_volume") == "desc" -> goods.sortedByDescending { it.str("sales_volume").toInt() }
                c.str("price") == "asc" -> goods.sortedBy { it.str("agent_price").toDouble() }
                c.str("price") == "desc" -> goods.sortedByDescending { it.str("agent_price").toDouble() }
                else -> goods
            }
            goods.page(c.page()).map { g ->
                g.deepCopy().apply {
                    addProperty("countComment", store.collection("goodsComments")
                        .count { it.str("spu_id") == g.str("id") && it.str("pid") == "0" }.toString())
                }
            }
        }
        s.route("/api/my/index") { c -> c.requireUser().info.deepCopy() }
    }

    /** Kilometres from (lat, lng) to the merchant, "" when the caller sent no position. */
    fun distance(m: JsonObject, lat: Double?, lng: Double?): String {
        if (lat == null || lng == null) return ""
        val dLat = (m.str("wd").toDouble() - lat) * 111.0
        val dLng = (m.str("jd").toDouble() - lng) * 111.0 * cos(Math.toRadians(lat))
        return "%.1f".format(sqrt(dLat * dLat + dLng * dLng))
    }
}
