package standin

import com.google.gson.JsonObject

/** Article detail, related and recommended articles, comments and replies, comment likes. */
object DiscoverRoutes {
    /** An article as the lists and its detail show it: its comments and views counted. */
    fun item(store: Store, a: JsonObject) = a.deepCopy().apply {
        addProperty("countComment", store.collection("articleComments").count { it.str("aid") == a.str("id") }.toString())
        addProperty("click_num", (a.str("click_num").toInt() + store.collection("articleViews").count { it.str("aid") == a.str("id") }).toString())
    }

    fun register(s: StandInServer) {
        val store = s.store
        // the data file's comments, then what the requests add: {id, aid, uid, uname, head_image, content,
        // is_anonymity, pid ("0" or the top comment), comment_id (the comment answered), province, city, address,
        // add_time, thumbs (likes before the stand-in started)}
        val comments = store.collection("articleComments")
        comments.addAll(store.data.getAsJsonArray("articleComments")?.map { it.asJsonObject.deepCopy() } ?: emptyList())
        // likes: {cid, uid}; article views: {aid}
        val stars = store.collection("commentStars")
        val views = store.collection("articleViews")

        fun article(id: String) = store.list("articles").firstOrNull { it.str("id") == id && id.isNotEmpty() }
            ?: throw ApiError(40004, "文章不存在")
        fun shown(cm: JsonObject, c: Call) = cm.deepCopy().apply {
            val id = cm.str("id")
            val likes = stars.filter { it.str("cid") == id }
            addProperty("thumbs_num", ((cm.str("thumbs").toIntOrNull() ?: 0) + likes.size).toString())
            addProperty("is_dianzan", if (c.user != null && likes.any { it.str("uid") == c.user.info.str("id") }) "1" else "0")
            addProperty("countComment", if (cm.str("pid") == "0") comments.count { it.str("pid") == id }.toString() else "0")
            val to = comments.firstOrNull { it.str("id") == cm.str("comment_id") }
            addProperty("huifu", if (to == null) "" else "回复 ${if (to.str("is_anonymity") == "1") "匿名用户" else to.str("uname")}:")
            if (cm.str("is_anonymity") == "1") { addProperty("uname", "匿名用户"); addProperty("head_image", "") }
            remove("thumbs"); remove("uid")
        }

        s.route("/api/find/detail") { c ->
            val a = article(c.str("id"))
            views.add(JsonObject().apply { addProperty("aid", a.str("id")) })
            HomeRoutes.browse(store, c.user, "4", a.str("id"))
            item(store, a).apply {
                addProperty("collection_status", if (HomeRoutes.isCollected(store, c.user, "4", a.str("id"))) "1" else "2")
                addProperty("detailUrl", a.str("h5_link"))
            }
        }
        s.route("/api/find/aboutArticle") { c ->
            val a = article(c.str("id"))
            store.list("articles").filter { it.str("tid") == a.str("tid") && it.str("id") != a.str("id") }.page(c.page()).map { item(store, it) }
        }
        s.route("/api/find/vidioRecommend") { c ->
            val a = article(c.str("id"))
            store.list("articles").filter { it.str("video_url").isNotEmpty() && it.str("id") != a.str("id") }
                .sortedByDescending { it.str("tid") == a.str("tid") }.take(10).map { item(store, it) }
        }
        s.route("/api/find/VidioComment") { c ->
            val a = article(c.str("id"))
            val all = comments.filter { it.str("aid") == a.str("id") }.map { shown(it, c) }
            val sorted = if (c.str("px") == "2") all.sortedWith(compareByDescending<JsonObject> { it.str("thumbs_num").toInt() }
                .thenByDescending { it.str("add_time").toLong() }.thenByDescending { it.str("id").toLong() })
            else all.sortedWith(compareByDescending<JsonObject> { it.str("add_time").toLong() }.thenByDescending { it.str("id").toLong() })
            JsonObject().apply {
                addProperty("count_num", all.size.toString())
                add("list", sorted.page(c.page()).toJsonArray())
            }
        }
        s.route("/api/find/addComment") { c ->
            val u = c.requireUser()
            val a = article(c.str("aid"))
            val content = c.str("content").trim()
            if (content.isEmpty()) throw ApiError(40010, "请输入评论内容")
            val pid = c.str("pid").ifEmpty { "0" }
            val to = if (pid == "0") "" else c.str("comment_id").ifEmpty { pid }
            if (listOf(pid, to).any { id -> id != "0" && id.isNotEmpty() && comments.none { it.str("id") == id && it.str("aid") == a.str("id") } })
                throw ApiError(40004, "评论不存在")
            comments.add(JsonObject().apply {
                addProperty("id", store.newId()); addProperty("aid", a.str("id")); addProperty("uid", u.info.str("id"))
                addProperty("uname", u.info.str("nickname")); addProperty("head_image", u.info.str("pic"))
                addProperty("content", content); addProperty("is_anonymity", if (c.str("is_anonymity") == "1") "1" else "0")
                addProperty("pid", pid); addProperty("comment_id", to)
                addProperty("province", c.str("province")); addProperty("city", c.str("city"))
                addProperty("address", c.str("city").ifEmpty { c.str("province") })
                addProperty("add_time", (System.currentTimeMillis() / 1000).toString()); addProperty("thumbs", "0")
                addProperty("x_position", ""); addProperty("y_position", "")
            })
            Unit
        }
        s.route("/api/find/giveStars") { c ->
            val u = c.requireUser()
            val cid = c.str("cid")
            if (comments.none { it.str("id") == cid }) throw ApiError(40004, "评论不存在")
            val mine = stars.filter { it.str("cid") == cid && it.str("uid") == u.info.str("id") }
            if (mine.isEmpty()) stars.add(JsonObject().apply { addProperty("cid", cid); addProperty("uid", u.info.str("id")) })
            else stars.removeAll(mine)
            Unit
        }
    }
}
