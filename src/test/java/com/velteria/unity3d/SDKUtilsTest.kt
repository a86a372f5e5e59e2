/*
 * Drives SDKUtils end to end on a Robolectric activity against IngestServer, checking both the
 * callbacks UnityPlayer records and the events the server decrypts. Each test starts the SDK
 * through IngestTest helpers, makes its calls, then lets settle or await run the main looper until
 * the uploads finish. UnityPlayer.messages grows within a test, so the index each assertion reads
 * depends on every callback that came before it.
 */
package com.velteria.unity3d

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import com.alibaba.fastjson.JSON
import com.unity3d.player.UnityPlayer
import com.weltazo.tool.IngestTest
import com.weltazo.constant.ServerConfig
import com.weltazo.em.SendType
import com.weltazo.tool.GamerCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stub.analytics.IngestServer
import java.util.Locale
import kotlin.math.abs

class SDKUtilsTest : IngestTest() {
    @Test
    fun initSignsInSendsStartupAndLocationAndRecordsOnlineTime() {
        // A wrong secret gives a signature the server refuses, so the first message the onInit
        // callback gets is the failure.
        initSdk(secret = "wrong")
        await("refusal") { UnityPlayer.messages.isNotEmpty() }
        assertEquals("GameRoot|onInit|android init failed", UnityPlayer.messages[0])
        // ServerConfig.timestamp is read as an offset here: the server and the SDK share this
        // machine's clock, so after the correction it must be back within 60 s of zero.
        ServerConfig.timestamp = -86_400_000 // a skewed clock, which the init answer corrects
        val sdk = startedSdk("sub1")
        // Index 1, because the refused init left message 0.
        assertEquals("GameRoot|onInit|android init success", UnityPlayer.messages[1])
        await("init answer") { GamerCenter.session != null }
        assertTrue(abs(ServerConfig.timestamp) < 60_000)
        assertEquals("sub1", IngestServer.batches.last().getString("subChannel"))
        // Init must have added a ReportFragment to the activity under this tag.
        assertTrue(activity.fragmentManager.findFragmentByTag("tag_fragment_report") is ReportFragment)
        // Pausing and resuming the activity must produce exactly one online event whose end is not
        // before its start.
        controller.pause().resume()
        sdk.sendDataImmediately()
        settle("online")
        val online = received("online").single()
        assertTrue(online.getLongValue("end") >= online.getLongValue("start"))
        // a relaunch without a sub-channel drops the rows already sent
        val sent = stored(SendType.SUCCESSS).map { it.id }
        IngestServer.events.clear()
        startedSdk()
        // Index 2: two init answers came before this one.
        assertEquals("GameRoot|onInit|android init success", UnityPlayer.messages[2])
        assertNull(IngestServer.batches.last().getString("subChannel"))
        await("cleanup") { stored(SendType.SUCCESSS).none { it.id in sent } }
    }

    @Test
    fun everyCallIsRecordedAndSent() {
        val sdk = startedSdk()
        sdk.debugLogEnable(true)
        sdk.setCustomDeviceId("dev-9")
        sdk.setAccountID("acc-1")
        sdk.setAccountTypeEventWithTypeName("guest")
        sdk.setGameServerEventWithServerName("s1")
        sdk.setCustomEventWithEventName("quest", """{"lv":3,"boss":"dragon"}""")
        sdk.setRegisterRoleEventWithRoleId("r1", "Hero", "f")
        sdk.setRoleLoginEventWithRoleId("r1", "Hero", "f")
        sdk.setLogOutEvent()
        sdk.setExitEvent()
        // Nothing above is sent until sendDataImmediately; settle on exit then waits until no row
        // is waiting, sending or failed, so every earlier event has arrived too.
        sdk.sendDataImmediately()
        settle("exit")
        assertEquals("guest", one("setAccountType").getString("accountType"))
        assertEquals("s1", one("setGameServer").getString("server"))
        // The server name set earlier also goes on the batch as gameArea.
        assertEquals("s1", IngestServer.batches.last().getString("gameArea"))
        // The custom event's JSON text becomes params with every value as a string, so 3 arrives
        // as "3".
        assertEquals(mapOf("lv" to "3", "boss" to "dragon"), one("quest").getJSONObject("params"))
        assertEquals("Hero", one("roleRegister").getString("roleName"))
        assertEquals("r1", one("roleLogin").getString("roleId"))
        assertEquals("acc-1", one("logout").getString("accountId"))
        assertEquals("dev-9", one("exit").getString("nodeId"))
        // each of these is sent at once
        sdk.setRegisterEventWithAccountId("acc-2", "mail", "20", "f", "s1")
        settle("register")
        assertEquals("acc-2", one("register").getString("accountId"))
        sdk.setLoginEventWithAccountId("acc-3")
        settle("login")
        // accountId comes from the last login, acc-3; two of the integer arguments come back as
        // the currency code USD and a payment-type name, checked through wire so the expected text
        // is decoded as the server decodes it.
        sdk.getBuyVirtualCurrencyEventWithVirtualCurrencyName("gems", "order-1", 6, 1, 60, 7)
        settle("buyVirtualCurrency")
        assertEquals(listOf("acc-3", "order-1", 6, "USD", 60, "gems", wire("其他支付")),
                one("buyVirtualCurrency").run { listOf("accountId", "orderId", "amount", "currency", "gain", "productId", "paymentType").map { get(it) } })
        // Here the integers come back as CNY and another payment-type name.
        sdk.SetBuyVirtualItemsByRCWithCurrencyType(9, "pack", 1, "order-2", 5)
        settle("buyGift")
        assertEquals(listOf("order-2", "CNY", 1, "pack", wire("苹果内购")),
                one("buyGift").run { listOf("orderId", "currency", "amount", "productId", "paymentType").map { get(it) } })
        sdk.setTraceRouteEventWithHost("127.0.0.1")
        settle("traceroute")
        assertEquals("127.0.0.1", one("traceroute").getString("ip"))
        // sdkTime is the SDK's clock as text, expected within a minute of this machine's clock.
        assertTrue(abs(sdk.sdkTime.toLong() - System.currentTimeMillis()) < 60_000)
        val base = JSON.parseObject(sdk.getBaseDataWithAccountId("acc-3", "game-7", "ch-7"))
        assertEquals(listOf("game-7", "ch-7", "acc-3", "dev-9"), listOf("appId", "channel", "accountId", "deviceId").map { base[it] })
    }

    @Test
    @Config(shadows = [TokyoGeocoder::class])
    fun locationInfoComesFromTheLocationServiceAndGeocoder() {
        val locations = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                Location(LocationManager.GPS_PROVIDER).apply { latitude = 35.69; longitude = 139.7; time = 1 })
        val sdk = startedSdk()
        sdk.getLocationInfo("onLocation")
        // Message 0 is the init answer and message 1 is the location callback.
        await("location info") { UnityPlayer.messages.size == 2 }
        val info = JSON.parseObject(UnityPlayer.messages[1].removePrefix("GameRoot|onLocation|"))
        assertEquals(listOf("JP", "东京都", "新宿区"), listOf("countryCode", "province", "city").map { info[it] })
        // The location event carries the country code under state.
        assertEquals("JP", one("location").getString("state"))
    }

    @Test
    fun aCrashBecomesAnErrorEventThenThePreviousHandlerRuns() {
        val original = Thread.getDefaultUncaughtExceptionHandler()
        val passedOn = mutableListOf<Throwable>()
        // A recording handler stands in as the previous handler, which the SDK's handler must call
        // after it stores the error.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn += e }
        try {
            val sdk = startedSdk()
            sdk.registerExceptionHanlder()
            val boom = IllegalStateException("boom")
            // Thrown on its own thread so it reaches the default handler; join waits until that
            // handler has run.
            Thread { throw boom }.apply { start(); join() }
            assertEquals(listOf(boom), passedOn)
            sdk.sendDataImmediately()
            settle("error")
            assertTrue(one("error").getString("error").startsWith("boom\n"))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original)
        }
    }

    /**
     * single fails on zero or several events, so each lookup also checks that the event arrived
     * once.
     */
    private fun one(event: String) = received(event).single()
}

/** ShadowGeocoder keeps its addresses per instance, and LocationManager makes its own Geocoder: this answers every one. */
@Implements(Geocoder::class)
class TokyoGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, max: Int) =
            listOf(Address(Locale.SIMPLIFIED_CHINESE).apply { countryName = "日本"; adminArea = "东京都"; locality = "新宿区" })

    companion object {
        // Geocoder.isPresent is static, so the shadow needs a JvmStatic method; returning true
        // marks a geocoder as available.
        @JvmStatic
        @Implementation
        fun isPresent() = true
    }
}
