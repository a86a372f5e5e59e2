/*
 * Tests DSChannelManager's init, login, logout, exit and store review through the union channel,
 * reading results from the events the base class records. Init must succeed before login. A login
 * made while init is pending fails with 18300, and a login after a failed init retries that init.
 * A successful login sends config, auth and auth-info requests to the stub server and stores the
 * session.
 */
package com.talletra.sdk.common

import com.game.main.UnionChannelType.UNION
import com.talletra.sdk.common.define.LanguageEnum
import com.game.main.BaseMainActivity
import com.talletra.sdk.common.ex.CHANNEL_FORMAL_ENVIRONMENT
import com.talletra.sdk.common.ex.CHANNEL_LANGUAGE
import com.talletra.sdk.common.ex.CHANNEL_TEST_ENVIRONMENT
import com.talletra.sdk.common.ex.FORMAL
import com.talletra.sdk.common.ex.TEST_ENVIRONMENT
import com.talletra.sdk.common.ex.appId
import com.talletra.sdk.common.ex.openId
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.middle.EnvironmentEnum
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.utils.AppPrefsUtils
import com.talletra.sdk.common.utils.buildPrefsKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

class ChannelLoginTest : ChannelTestBase() {

    @Test
    fun initAppliesItsParamsAndReportsTheChannelsInit() {
        // Test mode, the Hong Kong formal environment and Chinese are passed as init params, and
        // each is checked as applied globally or to the activity's locale.
        val params = hashMapOf<String, Any>(
            CHANNEL_TEST_ENVIRONMENT to true,
            CHANNEL_FORMAL_ENVIRONMENT to EnvironmentEnum.HONG_KONG,
            CHANNEL_LANGUAGE to LanguageEnum.CHINESE
        )
        sdk.channelInit(activity, "app", params, UNION)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("initSucceed"), events)
        assertTrue(TEST_ENVIRONMENT)
        assertEquals(EnvironmentEnum.HONG_KONG, FORMAL)
        assertEquals("zh", activity.resources.configuration.locales[0].language)
    }

    @Test
    fun initStillRunningInitFailureAndNoActivity() {
        sdk.channelInit(activity, "app", hashMapOf<String, Any>(), UNION)
        // Login runs before the looper delivers init's success, so its failure is recorded ahead
        // of initSucceed.
        login("ann")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("loginFail:18300", "initSucceed"), events)

        events.clear()
        forgetInits()
        sdk.channelInit(activity, "", null, UNION)
        ShadowLooper.idleMainLooper()
        login("ann")
        ShadowLooper.idleMainLooper()
        // A failed init is retried by each login, which fails with it.
        login("ann")
        ShadowLooper.idleMainLooper()
        // The order shows each login reporting its own failure before its retried init fails
        // again.
        assertEquals(listOf("initFail:18301", "loginFail:18301", "initFail:18301", "loginFail:18301", "initFail:18301"), events)

        // With the activity gone, login's retry fails at once (18304, with no activity to deliver
        // it on). Back with an activity, a login whose retry succeeds leaves the channel ready.
        controller.pause().stop().destroy()
        login("ann")
        controller = Robolectric.buildActivity(BaseMainActivity::class.java).setup()
        sdk.channelInit(activity, "", null, UNION)
        ShadowLooper.idleMainLooper()
        // With the global app id set, the first login's retried init succeeds.
        appId = "app"
        events.clear()
        repeat(2) { n ->
            login("ann")
            // Waits for login result n+1 before starting the next login, so the two logins do not
            // overlap.
            await("login") { events.count { it.startsWith("login") } > n }
        }
        assertEquals(listOf("initSucceed", "loginSuccess", "loginSuccess"), events.map { it.substringBefore(":") })
        // Counts init calls on the channel across the whole test, covering both direct inits and
        // login retries.
        assertEquals(6, channel.calls.count { it == "init" })
    }

    @Test
    fun loginSignsInThroughChannelConfigAuthAndAuthInfo() {
        init()
        // saveType chooses the prefs key the session is stored under, which is checked below.
        sdk.channelLogin(UNION, mapOf("account" to "ann", "saveType" to "union"))
        await("login") { events.isNotEmpty() }
        val session = session!!
        assertEquals(listOf("loginSuccess:$session"), events)
        assertEquals("op1", openId)
        assertEquals(session, AppPrefsUtils.instance.getString(buildPrefsKey("union")))
        // The server's log fixes the request order as config, then auth, then auth info.
        assertEquals(listOf("GET /config/init", "POST /auth", "GET /auth/info"), server.handled)
    }

    @Test
    fun serverFailureDuringLoginToastsAndFails() {
        init()
        // With the server down, login fails with 18302 and a toast shows the connection error.
        server.stop()
        login("ann")
        await("login failure") { events.isNotEmpty() }
        assertEquals(listOf("loginFail:18302"), events)
        assertTrue(toast()!!.contains("refused"))
    }

    @Test
    fun logoutExitOperationAndReviewReachTheChannel() {
        init()
        login("ann")
        await("login") { events.isNotEmpty() }
        events.clear()
        assertEquals(channel.channelOperation("whoami", "x"), sdk.channelOperation("whoami", "x"))
        sdk.showStoreReview()
        sdk.channelLogout(null)
        sdk.channelExit()
        ShadowLooper.idleMainLooper()
        // Store review answers through score with 18307, and a logout with null succeeds and
        // clears the session.
        assertEquals(listOf("score:18307", "logout:COMMAND", "exit"), events)
        assertNull(session)
    }

    @Test
    fun declinedOrFailedLogoutKeepsTheSession() {
        init()
        login("ann")
        await("login") { events.isNotEmpty() }
        events.clear()
        val signedIn = session
        // false declines the logout and keeps the session. Of the two null logouts, the first
        // succeeds and the second is reported as a failure.
        sdk.channelLogout(false)
        assertEquals(signedIn, session)
        sdk.channelLogout(null)
        sdk.channelLogout(null)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("logoutCancel", "logout:COMMAND", "logoutFail:COMMAND"), events)
    }
}
