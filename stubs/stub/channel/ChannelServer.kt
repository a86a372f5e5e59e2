// Stand-in for the channel SDK server (the paths of ex/Constant.kt under /unionchannel): an
// in-process HTTP server on 127.0.0.1 that speaks HttpUtil's envelope (the request AES-encrypted
// with HttpUtil.AES_KEY / AES_IV in a POST body {"data": ...} or a GET `data` query; the answer
// {code: 200, data: AES of {code, data, message}}). It keeps apps, channel accounts, sessions,
// real-name records, play time and orders, and computes every answer from the request and its
// clock. Point the SDK at it with the system property channel.sdk.url = start() and initBaseUrl().
package stub.channel

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.talletra.sdk.common.util.HttpUtil
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class ChannelServer {
    private inner class Account(val openid: String) {
        var session: String? = null
        var birth: Calendar? = null
        var submittedAt = 0L
        var day = -1
        var played = 0

        /** The authority decides verifySeconds after a valid submission. */
        fun verified() = birth != null && clock() >= submittedAt + verifySeconds * 1000L

        fun adult(): Boolean {
            val b = birth ?: return false
            val now = now()
            val age = now[Calendar.YEAR] - b[Calendar.YEAR] -
                (if (now[Calendar.MONTH] * 100 + now[Calendar.DAY_OF_MONTH] < b[Calendar.MONTH] * 100 + b[Calendar.DAY_OF_MONTH]) 1 else 0)
            return verified() && age >= 18
        }
    }

    /** An answer other than success: inside the envelope, or (outer) instead of it. */
    private class Refusal(val code: Int, message: String, val outer: Boolean = false) : Exception(message)

    private val apps = HashMap<String, IntArray>()
    private val accounts = HashMap<String, Account>()
    private val sessions = HashMap<String, Account>()
    private var http: HttpServer? = null

    /** Orders by unionOrderId, with their "status": created, then reported. */
    val orders = LinkedHashMap<String, JSONObject>()

    /** Each request as "METHOD /path", in order. */
    val handled = CopyOnWriteArrayList<String>()

    /** The server's clock in ms. */
    @Volatile var clock: () -> Long = { System.currentTimeMillis() }

    /** Rules for players not verified as adults: seconds a day, report interval, warning threshold. */
    @Volatile var workdaySeconds = 90 * 60
    @Volatile var holidaySeconds = 180 * 60
    @Volatile var interval = 60
    @Volatile var tips = 600

    /** Seconds the real-name authority takes to decide on a submission. */
    @Volatile var verifySeconds = 0

    /** An app's limit levels; an app not added gets 0 and 0 on its first config request. */
    fun addApp(appId: String, verifyLimitLevel: Int, durationLimitLevel: Int) = synchronized(this) {
        apps[appId] = intArrayOf(verifyLimitLevel, durationLimitLevel)
    }

    fun start(): String {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext(BASE) { handle(it) }
        server.start()
        http = server
        return "http://127.0.0.1:${server.address.port}$BASE"
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.removePrefix(BASE)
        handled += "${ex.requestMethod} $path"
        val reply = try {
            val inner = try {
                val data = synchronized(this) { answer(ex.requestMethod, path, request(ex)) }
                JSONObject().put("code", 0).put("data", data).put("message", "ok")
            } catch (r: Refusal) {
                if (r.outer) throw r
                JSONObject().put("code", r.code).put("message", r.message)
            } catch (e: RuntimeException) {
                JSONObject().put("code", 500).put("message", e.toString())
            }
            JSONObject().put("code", 200).put("data", cipher(Cipher.ENCRYPT_MODE, inner.toString()))
        } catch (r: Refusal) {
            JSONObject().put("code", r.code).put("message", r.message)
        }
        val bytes = reply.toString().toByteArray()
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** POST: JSON inside the AES body; GET: "k=v&…" inside the AES `data` query, or a plain query. */
    private fun request(ex: HttpExchange): Map<String, String> = try {
        if (ex.requestMethod == "POST") {
            val json = JSONObject(cipher(Cipher.DECRYPT_MODE, JSONObject(String(ex.requestBody.readBytes())).getString("data")))
            json.keys().asSequence().associateWith { json.optString(it) }
        } else {
            val query = pairs(ex.requestURI.rawQuery.orEmpty())
            query["data"]?.let { pairs(cipher(Cipher.DECRYPT_MODE, URLDecoder.decode(it, "UTF-8"))) } ?: query
        }
    } catch (e: Exception) {
        throw Refusal(400, "unreadable request", true)
    }

    private fun pairs(s: String) = s.split("&").filter { "=" in it }.associate { it.substringBefore("=") to it.substringAfter("=") }

    private fun cipher(mode: Int, text: String): String {
        val c = Cipher.getInstance("AES/CBC/PKCS5Padding")
        c.init(mode, SecretKeySpec(HttpUtil.AES_KEY.toByteArray(), "AES"), IvParameterSpec(HttpUtil.AES_IV.toByteArray()))
        return if (mode == Cipher.ENCRYPT_MODE) Base64.getEncoder().encodeToString(c.doFinal(text.toByteArray()))
        else String(c.doFinal(Base64.getMimeDecoder().decode(text)))
    }

    private fun now() = Calendar.getInstance().apply { timeInMillis = clock() }

    private fun answer(method: String, path: String, p: Map<String, String>): Any = when (path) {
        "/config/init" -> {
            val appId = p["appId"].orEmpty().ifBlank { throw Refusal(400101, "appId missing") }
            val levels = apps.getOrPut(appId) { intArrayOf(0, 0) }
            JSONObject().put("verifyLimitLevel", levels[0]).put("durationLimitLevel", levels[1])
                .put("payWeixinAppId", "wx$appId")
        }
        "/auth" -> {
            val uid = JSONObject(p["channelAuthInfo"].orEmpty().ifBlank { "{}" }).optString("uid")
            if (p["appId"].isNullOrBlank() || p["channel"].isNullOrBlank() || uid.isBlank()) {
                throw Refusal(400201, "channel sign-in not accepted")
            }
            val account = accounts.getOrPut("${p["appId"]}/${p["channel"]}/$uid") { Account("op${accounts.size + 1}") }
            val session = UUID.randomUUID().toString()
            account.session = session
            sessions[session] = account
            JSONObject().put("session", session).put("openid", account.openid)
        }
        "/auth/info" -> user(p).let {
            JSONObject().put("openid", it.openid).put("verify", it.verified()).put("addictionStatus", if (it.adult()) 1 else 0)
        }
        "/addiction/verify" -> verify(method, p)
        "/addiction/duration" -> duration(method, p)
        "/order/report" -> createOrder(p)
        "/order/report/success" -> (orders[p["unionOrderId"]] ?: throw Refusal(500302, "unknown order")).put("status", "reported")
        "/order" -> user(p).let { a ->
            orders.values.filter { it["openid"] == a.openid }.joinToString(",") { it.getString("unionOrderId") }
        }
        else -> throw Refusal(404, "no such path: $path", true)
    }

    private fun user(p: Map<String, String>): Account {
        val account = sessions[p["session"]] ?: throw Refusal(700003, "session unknown")
        if (account.session != p["session"]) throw Refusal(700002, "signed in on another device")
        return account
    }

    /** The real-name listeners read {code, data} inside the data: session faults go there too. */
    private fun verify(method: String, p: Map<String, String>): JSONObject {
        val result = JSONObject()
        val account = try {
            user(p)
        } catch (r: Refusal) {
            return result.put("code", r.code).put("message", r.message)
        }
        if (method == "POST") {
            val birth = birthOf(p["identify"].orEmpty().uppercase())
            if (p["name"].isNullOrBlank() || birth == null) return result.put("code", 500202).put("message", "name or ID number invalid")
            account.birth = birth
            account.submittedAt = clock()
        }
        return when {
            account.birth == null -> result.put("code", 500201).put("message", "no real-name record")
            !account.verified() -> result.put("code", 500204).put("message", "verification in progress")
            else -> result.put("code", 0).put("data", JSONObject().put("addictionStatus", if (account.adult()) 1 else 0))
        }
    }

    /** An 18-character ID number: 17 digits, the ISO 7064 MOD 11-2 check character, a past birth date. */
    private fun birthOf(id: String): Calendar? {
        if (!Regex("\\d{17}[\\dX]").matches(id)) return null
        val sum = (0 until 17).sumOf { (id[it] - '0') * WEIGHTS[it] }
        if ("10X98765432"[sum % 11] != id[17]) return null
        return try {
            Calendar.getInstance().apply {
                isLenient = false
                clear()
                set(id.substring(6, 10).toInt(), id.substring(10, 12).toInt() - 1, id.substring(12, 14).toInt())
            }.takeIf { it.timeInMillis <= clock() }
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /** GET: today's play time left; POST (remain): the client's count of it. Weekends are holidays. */
    private fun duration(method: String, p: Map<String, String>): JSONObject {
        val account = user(p)
        val now = now()
        val day = now[Calendar.YEAR] * 1000 + now[Calendar.DAY_OF_YEAR]
        if (account.day != day) {
            account.day = day
            account.played = 0
        }
        val holiday = now[Calendar.DAY_OF_WEEK] == Calendar.SATURDAY || now[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY
        val allowance = if (holiday) holidaySeconds else workdaySeconds
        if (method == "POST") {
            val remain = p["remain"]?.toIntOrNull() ?: throw Refusal(400301, "remain missing")
            account.played = maxOf(account.played, allowance - remain)
        }
        return JSONObject().put("serverTime", now.timeInMillis / 1000).put("remain", maxOf(0, allowance - account.played))
            .put("isHoliday", if (holiday) 1 else 0).put("interval", interval).put("tips", tips)
            .put("banStart", "22:00").put("banEnd", "08:00")
    }

    private fun createOrder(p: Map<String, String>): JSONObject {
        val account = user(p)
        val missing = listOf("appOrderId", "productId", "productName", "totalFee").filter { p[it].isNullOrBlank() }
        if (missing.isNotEmpty()) throw Refusal(500300, "missing $missing")
        val fee = p["totalFee"]!!.toIntOrNull() ?: 0
        if (fee <= 0) throw Refusal(500301, "totalFee must be a positive number of cents")
        val id = "U${orders.size + 1}"
        val order = JSONObject().put("unionOrderId", id).put("openid", account.openid).put("appOrderId", p["appOrderId"])
            .put("productId", p["productId"]).put("productName", p["productName"]).put("totalFee", fee)
            .put("payChannel", p["payChannel"]).put("status", "created")
        orders[id] = order
        return order
    }

    private companion object {
        const val BASE = "/unionchannel"
        val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    }
}
