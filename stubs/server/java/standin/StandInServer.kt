/*
 * Stand-in for the app's server, which is not here. okhttp3's MockWebServer does the HTTP; the
 * dispatcher answers ApiService's paths from an in-memory Store, computing each answer from the
 * requests it has had (what was registered, added, ordered or deleted is what later lists show).
 * Browse endpoints page and filter the data file standin/data.json. start() points the app at it
 * through the system property "api.base.url" that VRetrofit reads.
 */
package standin

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.URLDecoder

/** A refusal the app sees as `{"code": code, "msg": msg}`. */
class ApiError(val code: Int, msg: String) : Exception(msg)

/** One request: its path, its form, multipart or query fields, and the user its token names. */
class Call(val path: String, val fields: Map<String, String>, val user: Store.User?) {
    fun str(name: String, default: String = "") = fields[name] ?: default
    fun int(name: String, default: Int) = fields[name]?.toIntOrNull() ?: default
    fun page() = int("page", 1)
    fun requireUser() = user ?: throw ApiError(10002, "请先登录")
}

class StandInServer {
    private val web = MockWebServer()
    private val gson: Gson = GsonBuilder().serializeNulls().create()
    private val routes = HashMap<String, (Call) -> Any?>()
    var store = Store()
        private set
    /** Every request answered, in order, as "path fields". */
    val log = mutableListOf<String>()
    lateinit var url: String

    init {
        register()
    }

    /** Forgets every request it has had: a fresh store from the data files. */
    fun reset(): StandInServer {
        store = Store()
        log.clear()
        register()
        return this
    }

    private fun register() {
        routes.clear()
        StartRoutes.register(this)
        AccountRoutes.register(this)
        HomeRoutes.register(this)
        DiscoverRoutes.register(this)
        MessageRoutes.register(this)
        LvtongRoutes.register(this)
        MallRoutes.register(this)
        OrderRoutes.register(this)
        StoreRoutes.register(this)
        MineRoutes.register(this)
    }

    fun route(path: String, handler: (Call) -> Any?) {
        routes[path] = handler
    }

    fun start(): StandInServer {
        web.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        web.start()
        url = web.url("/").toString().removeSuffix("/")
        System.setProperty("api.base.url", url)
        System.setProperty("upgrade.base.url", url)   // UpgradeActivity's downloads (upgrade/RetrofitManger)
        return this
    }

    fun shutdown() = web.shutdown()

    companion object {
        private var running: StandInServer? = null

        /** One server a JVM, since the app's Retrofit keeps the first address it is given; reset for each caller. */
        fun shared(): StandInServer = (running ?: StandInServer().start().also { running = it }).reset()
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        val fields = fieldsOf(request)
        synchronized(this) {
            log.add("$path $fields")
            val handler = routes[path] ?: return json(404, "no such endpoint: $path", null)
            val user = (fields["token"] ?: request.getHeader("token"))?.let { store.userByToken(it) }
            return try {
                // WeChat's sign-in service (/sns/, AccountRoutes) answers its JSON as is, without the app's wrapper
                if (path.startsWith("/sns/")) return MockResponse().setBody(gson.toJson(handler(Call(path, fields, null))))
                json(200, "success", handler(Call(path, fields, user)).let { if (it is MockResponse) return it; if (it == Unit) JsonObject() else it })
            } catch (e: ApiError) {
                json(e.code, e.message ?: "", null)
            }
        }
    }

    private fun json(code: Int, msg: String, data: Any?) = MockResponse()
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(mapOf("code" to code, "msg" to msg, "data" to data)))

    private fun fieldsOf(request: RecordedRequest): Map<String, String> {
        val fields = LinkedHashMap<String, String>()
        val url = request.requestUrl!!
        url.queryParameterNames.forEach { fields[it] = url.queryParameter(it) ?: "" }
        val type = request.getHeader("Content-Type") ?: ""
        val body = request.body
        if (type.startsWith("multipart/")) {
            MultipartReader(body, type.substringAfter("boundary=").trim()).use { reader ->
                while (true) {
                    val part = reader.nextPart() ?: break
                    val name = part.headers["Content-Disposition"]
                        ?.substringAfter("name=\"")?.substringBefore("\"") ?: continue
                    fields[name] = part.body.readUtf8()
                }
            }
        } else {
            body.readUtf8().split('&').filter { it.contains('=') }.forEach {
                fields[URLDecoder.decode(it.substringBefore('='), "UTF-8")] =
                    URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }
        }
        return fields
    }
}
