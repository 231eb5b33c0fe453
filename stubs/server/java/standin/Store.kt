package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.SecureRandom
import java.util.UUID

/**
 * The stand-in server's state: the data file's browse lists, and what the requests have made
 * (users, their tokens, the SMS codes "sent").
 */
class Store {
    /** The data files' top-level lists, merged: data.json, then one file per area where it has one. */
    val data = JsonObject().also { all ->
        listOf("data", "home", "discover", "mall", "order", "mine", "store", "lvtong", "message").forEach { file ->
            javaClass.getResourceAsStream("/standin/$file.json")?.reader(Charsets.UTF_8)?.use { reader ->
                JsonParser.parseReader(reader).asJsonObject.entrySet().forEach { (k, v) -> all.add(k, v) }
            }
        }
    }
    private val random = SecureRandom()
    private var nextId = 1000

    class User(val info: JsonObject, var pwd: String)

    val users = mutableListOf<User>()
    /** The last code "sent" to each phone, for each SMS type: phone -> (type -> code). */
    private val sms = HashMap<String, HashMap<String, String>>()

    fun newId() = (nextId++).toString()

    /** State several areas share ("collects": favourites and browse records, "orders", ...), as named lists. */
    private val shared = HashMap<String, MutableList<JsonObject>>()
    fun collection(name: String): MutableList<JsonObject> = shared.getOrPut(name) { mutableListOf() }

    fun list(name: String): List<JsonObject> = data.getAsJsonArray(name).map { it.asJsonObject }

    fun userByToken(token: String) = users.firstOrNull { it.info.str("token") == token && token.isNotEmpty() }
    fun userByPhone(phone: String) = users.firstOrNull { it.info.str("phone") == phone }

    fun addUser(phone: String, pwd: String): User {
        val info = JsonObject().apply {
            addProperty("id", newId()); addProperty("phone", phone); addProperty("nickname", "用户" + phone.takeLast(4))
            addProperty("balance", "0.00"); addProperty("integral", "0"); addProperty("pic", "")
            addProperty("token", "")
        }
        return User(info, pwd).also { users.add(it) }
    }

    /** Gives the user a fresh token and answers with the user as the app stores it. */
    fun signIn(user: User): JsonObject {
        user.info.addProperty("token", UUID.randomUUID().toString().replace("-", ""))
        return user.info.deepCopy()
    }

    fun sendSms(phone: String, type: String): String {
        val code = (100000 + random.nextInt(900000)).toString()
        sms.getOrPut(phone) { HashMap() }[type] = code
        return code
    }

    /** The code last sent to [phone] for [type], as a test reads it from the "phone". */
    fun smsCode(phone: String, type: String): String? = sms[phone]?.get(type)

    /** Checks and uses up a code sent to [phone] with one of [types]. */
    fun useSms(phone: String, code: String, vararg types: String) {
        val sent = sms[phone] ?: throw ApiError(20002, "验证码错误")
        val type = types.firstOrNull { sent[it] == code && code.isNotEmpty() } ?: throw ApiError(20002, "验证码错误")
        sent.remove(type)
    }
}

fun JsonObject.str(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.asString ?: ""

fun <T> List<T>.page(page: Int, size: Int = 10): List<T> = drop((page - 1).coerceAtLeast(0) * size).take(size)

fun List<JsonElement>.toJsonArray() = JsonArray().also { a -> forEach { a.add(it) } }
