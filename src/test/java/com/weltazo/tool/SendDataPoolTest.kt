/*
 * Tests the upload pool through IngestServer. Events are stored as WAIT rows and sent in a round
 * once twenty wait, each carrying a tick counted per day. Rows of another app id stay out of a
 * round, and sent rows can be deleted. Refused or cut-off batches are marked FAIL and resent after
 * a token refresh. Events made while sign-in fails are kept until a server answers.
 */
package com.weltazo.tool

import android.os.Looper
import com.unity3d.player.UnityPlayer
import com.weltazo.constant.ServerConfig
import com.weltazo.database.dao.PostDateDao
import com.weltazo.database.table.PostDateTable
import com.weltazo.em.SendType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stub.analytics.IngestServer
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import kotlin.concurrent.thread

class SendDataPoolTest : IngestTest() {
    @Test
    fun eventsAreStoredAsRowsThenUploadedOnceTwentyWait() {
        val sdk = startedSdk()
        val batches = IngestServer.batches.size
        repeat(19) { sdk.setCustomEventWithEventName("quest", """{"step":"select $it"}""") }
        // Five seconds of looper time, short of the periodic round, must send nothing while 19
        // rows wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(batches, IngestServer.batches.size)
        val row = stored(SendType.WAIT).also { assertEquals(19, it.size) }[0].changePostDataModel()
        val deviceId = DeviceUtil.getIMEI(activity)
        assertEquals(listOf(APP_ID, "ch1", deviceId, "robolectric", GamerCenter.accountId),
                listOf(row.appId, row.channel, row.imei, row.brand, row.accountId))
        sdk.setCustomEventWithEventName("quest", """{"step":"last"}""")
        settle("quest")
        val quests = received("quest")
        // Ticks number the day's events 1 to 20, whatever order the batches delivered them in.
        assertEquals((1..20).toList(), quests.map { it.getIntValue("tick") }.sorted())
        assertEquals(setOf(deviceId), quests.map { it.getString("nodeId") }.toSet())
        // The step text arrives altered, with "select" as "#selec_t#", and is compared as it
        // arrives.
        assertEquals("#selec_t# 0", quests.single { it.getIntValue("tick") == 1 }.getJSONObject("params")["step"])
        // the count starts again on the next day
        ServerConfig.timestamp += 86_400_000
        // With the offset a day ahead, this event is the first of its day and gets tick 1.
        sdk.setCustomEventWithEventName("quest", "{}")
        assertEquals(1, JSONObject(stored(SendType.WAIT).single().data).getInt("tick"))
    }

    @Test
    fun anotherAppIdsRowsStayOutOfThisAppsRoundAndSentRowsAreDeleted() {
        startedSdk()
        // A FAIL row for app0, which the app1 queries must not return.
        val other = PostDateTable("app0", 1, "ch0", "", "", "", 0, "", "", "", "", "", "", "", "", "", 0, 0, 0, 0f, "")
        other.setSendType(SendType.FAIL)
        PostDateDao.insertPostData(activity, other)
        assertEquals(listOf<PostDateTable>(), stored(SendType.WAIT, SendType.FAIL))
        assertTrue(PostDateDao.deletePostDataByType(activity, SendType.SUCCESSS))
        assertEquals(listOf<PostDateTable>(), stored(SendType.SUCCESSS))
    }

    @Test
    fun refusedBatchesFailAndAreSentAgainWithARefreshedToken() {
        val sdk = startedSdk()
        val token = GamerCenter.tokenModel
        ServerConfig.serverHost = IngestServer.start(KEY, SECRET) // a new server knows no token
        sdk.setLoginEventWithAccountId("acc-1")
        // The new server answers 401 to the old token, so the login row is marked FAIL.
        await("refusal") { stored(SendType.FAIL).size == 1 && poolIdle }
        assertSame(token, GamerCenter.tokenModel) // refresh_after has not come
        // A refresh_after in the past makes the next send fetch a new token first.
        token.refresh_after = 0
        sdk.sendDataImmediately()
        await("new token") { GamerCenter.tokenModel !== token && poolIdle }
        // The FAIL row goes out again, now with the new token.
        sdk.sendDataImmediately()
        settle("login")
        assertNotSame(token.access_token, GamerCenter.tokenModel.access_token)

        // a reply cut off in its body fails the batch too
        ServerConfig.serverHost = cutOffServer()
        sdk.setLoginEventWithAccountId("acc-2")
        await("cut-off reply") { stored(SendType.FAIL).size == 1 && poolIdle }
    }

    /** Answers up to three requests with a reply that ends in the middle of its body. */
    private fun cutOffServer(): String {
        // Port 0 picks a free port and the backlog is 3; the accept timeout lets the thread end if
        // no request comes.
        val socket = ServerSocket(0, 3, InetAddress.getLoopbackAddress()).apply { soTimeout = 10_000 }
        thread(isDaemon = true) {
            runCatching { socket.use { repeat(3) { _ -> it.accept().use { c ->
                c.soTimeout = 10_000
                c.getInputStream().read(ByteArray(65_536))
                // Announces 100 body bytes but sends far fewer before closing its output.
                c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"code\":".toByteArray())
                c.shutdownOutput()
                c.getInputStream().readBytes() // until the client gives up on the body
            } } } }
        }
        return "http://127.0.0.1:${socket.localPort}"
    }

    @Test
    fun withoutATokenEventsAreKeptAndSignInIsTriedAgain() {
        IngestServer.stop() // nothing listens at serverHost now
        val sdk = initSdk()
        await("failure") { UnityPlayer.messages.isNotEmpty() }
        assertEquals("GameRoot|onInit|android init failed", UnityPlayer.messages[0])
        sdk.setLoginEventWithAccountId("acc-1") // tries to sign in again, in vain
        // The event is stored as WAIT although no token exists.
        assertEquals(1, stored(SendType.WAIT).size)
        val trying = GamerCenter::class.java.getDeclaredField("loginInProgress").apply { isAccessible = true }
        // loginInProgress is private, so it is read by reflection to learn when the second sign-in
        // attempt has ended.
        await("second try") { !trying.getBoolean(Gamer.gamerCenter) }
        ServerConfig.serverHost = IngestServer.start(KEY, SECRET)
        sdk.setExitEvent()
        // The startup, location and login events kept from the failed start must now arrive along
        // with the exit event.
        settleWithLocation("login", "exit", "startup")
    }
}
