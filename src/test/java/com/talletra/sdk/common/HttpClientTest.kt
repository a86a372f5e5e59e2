/*
 * Calls HttpClient's get, post, code and raw-result methods against the stub server and against a
 * second local server that answers 503. The plain calls deliver decrypted data, or the server's
 * message as a failure. The code variant also passes the status code when one exists. The result
 * variants return the whole response with its data still encrypted, which HttpUtil.decrypt opens.
 */
package com.talletra.sdk.common

import com.sun.net.httpserver.HttpServer
import com.talletra.sdk.common.ex.BASE_URL
import com.talletra.sdk.common.ex.URL_AUTH
import com.talletra.sdk.common.ex.URL_CONFIG
import com.talletra.sdk.common.ex.URL_ORDER
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.innerCall.HttpCodeCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.util.HttpUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class HttpClientTest : ChannelTestBase() {
    private val http = HttpClient.instance
    /**
     * This sign-in body for the union channel gets a new session from the stub server each time it
     * is sent.
     */
    private val auth = mapOf("channel" to "union", "channelAuthInfo" to "{\"uid\":\"hal\"}", "appId" to "h")

    private fun data(answer: String) = JSONObject(answer.removePrefix("ok:"))

    @Test
    fun requestsTheServerAndReportsItsFailures() {
        init()
        assertEquals(0, data(call { http.doGet(URL_CONFIG, mapOf("appId" to "h"), it) }).getInt("verifyLimitLevel"))
        // An empty appId and an unknown path both come back through onFail with the server's
        // message.
        assertEquals("fail:appId missing", call { http.doGet(URL_CONFIG, mapOf("appId" to ""), it) })
        assertEquals("fail:no such path: /nothing", call { http.doGet("$BASE_URL/nothing", mapOf("appId" to "h"), it) })

        val first = data(call { http.doPost(URL_AUTH, auth, it) }).getString("session")
        // A second sign-in replaces the first session, so an order made with the first one is
        // refused. The second session gets through to parameter checks and fails there.
        val second = data(call { http.doPost(URL_AUTH, JSONObject(auth), it) }).getString("session")
        assertEquals("fail:signed in on another device", call { http.doPost(URL_ORDER, mapOf("session" to first), it) })
        assertEquals("fail:" + activity.getString(R.string.tips_parameterError),
            call { http.doPost(URL_ORDER, mapOf("session" to second), it) })

        val codes = LinkedBlockingQueue<String>()
        val codeCallback = object : HttpCodeCallback {
            override fun onSuccess(result: String) { codes += "ok" }
            override fun onFail(code: Int?, message: String?) { codes += "$code:$message" }
        }
        http.doPostCode(URL_AUTH, JSONObject(auth), codeCallback)
        // The three answers can arrive in any order, hence the set. A refused sign-in carries no
        // code, while the unknown path reports 404.
        http.doPostCode(URL_AUTH, JSONObject(), codeCallback)
        http.doPostCode("$BASE_URL/nothing", JSONObject(), codeCallback)
        assertEquals(setOf("ok", "null:channel sign-in not accepted", "404:no such path: /nothing"),
            List(3) { codes.poll(10, TimeUnit.SECONDS) }.toSet())

        // a server that answers with an HTTP error status
        val down = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Replies 503 with no body.
        down.createContext("/") { it.sendResponseHeaders(503, -1); it.close() }
        down.start()
        val unavailable = "http://127.0.0.1:${down.address.port}/order"
        assertEquals("fail:HTTP 503", call { http.doPost(unavailable, mapOf("session" to "s"), it) })
        http.doPostCode(unavailable, JSONObject(), codeCallback)
        assertEquals("null:HTTP 503", codes.poll(10, TimeUnit.SECONDS))
        down.stop(0)

        // The result variants return the raw envelope, meaning code 200 and encrypted data.
        val raw = data(call { http.doGetResult(URL_CONFIG, mapOf("appId" to "h"), it) })
        assertEquals(200, raw.getInt("code"))
        assertTrue("verifyLimitLevel" in HttpUtil.decrypt(raw.getString("data")))
        assertTrue("openid" in HttpUtil.decrypt(data(call { http.doPostResult(URL_AUTH, auth, it) }).getString("data")))

        server.stop()
        assertTrue(call { http.doGet(URL_CONFIG, mapOf("appId" to "h"), it) }.startsWith("fail:"))
        val answers = LinkedBlockingQueue<String>()
        http.doPostResult(URL_AUTH, auth, object : HttpCallback {
            override fun onSuccess(result: String) { answers += "ok:$result" }
            override fun onFail(throwable: Throwable) { answers += "fail" }
        })
        assertEquals(listOf("fail", "ok:"), List(2) { answers.poll(10, TimeUnit.SECONDS) })
    }
}
