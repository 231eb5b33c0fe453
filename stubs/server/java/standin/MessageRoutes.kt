package standin

import com.google.gson.JsonObject

/** Activity news, system messages, and each user's service messages with their read state. */
object MessageRoutes {
    fun register(s: StandInServer) {
        val store = s.store
        fun mine(c: Call, type: String) = store.collection("messages").filter {
            it.str("uid") == c.requireUser().info.str("id") && it.str("message_type") == type
        }
        s.route("/api/activity/index") { c ->
            val now = System.currentTimeMillis() / 1000
            store.list("activities").sortedByDescending { it.str("add_time").toLong() }.page(c.page()).map { activity(it, now) }
        }
        s.route("/api/msg/index") { c ->
            when (c.str("message_type")) {
                "1" -> store.list("systemMessages")
                "2" -> mine(c, "2").map { it.deepCopy().apply { remove("uid") } }
                else -> throw ApiError(40001, "参数错误")
            }.sortedWith(compareByDescending<JsonObject> { it.str("add_time").toLong() }.thenByDescending { it.str("id").toLong() })
                .page(c.page())
        }
        s.route("/api/msg/read") { c ->
            val msg = mine(c, c.str("message_type")).firstOrNull { it.str("id") == c.str("id") }
                ?: throw ApiError(40004, "消息不存在")
            msg.addProperty("status", "1")
            Unit
        }
        s.route("/api/msg/del") { c ->
            val ids = c.str("id").split(",").filter { it.isNotEmpty() }
            store.collection("messages").removeAll(mine(c, c.str("message_type")).filter { it.str("id") in ids })
            Unit
        }
    }

    /** An activity as the app reads it: status "1" not started, "2" running, "3" over, from its times. */
    fun activity(a: JsonObject, now: Long) = a.deepCopy().apply {
        remove("alert")
        addProperty("status", when {
            now < a.str("start_time").toLong() -> "1"
            now <= a.str("end_time").toLong() -> "2"
            else -> "3"
        })
        addProperty("activity_status", str("status"))
    }

    /** Adds an unread service message (message_type "2") for the user about an order. */
    fun serviceMessage(store: Store, u: Store.User, title: String, intro: String, orderSn: String) {
        store.collection("messages").add(JsonObject().apply {
            addProperty("id", store.newId()); addProperty("uid", u.info.str("id")); addProperty("message_type", "2")
            addProperty("title", title); addProperty("intro", intro); addProperty("status", "0")
            addProperty("add_time", (System.currentTimeMillis() / 1000).toString())
            addProperty("ext", orderSn); addProperty("h5_link", "https://h5.example/order/$orderSn")
            addProperty("message_state", "0"); addProperty("pic", ""); addProperty("start_time", "")
            addProperty("end_time", ""); addProperty("activity_status", "")
        })
    }
}
