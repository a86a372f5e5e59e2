/*
 * Drives the play-time limits for minors. Before each test the server registers app "pt", fixes
 * the clock at at(4, 10) and sets interval 1, workdaySeconds 3 and tips 120; then init("pt") runs.
 * play() signs an account in and expects loginSuccess with the current session plus an
 * AddictionDialog. The tests follow the HintDialog text, the logout reasons in events, the remain
 * and session values, and the SHARE_TIME string.
 */
package com.talletra.sdk.common

import android.widget.TextView
import com.talletra.sdk.common.ex.remain
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ui.AddictionDialog
import com.talletra.sdk.common.ui.HintDialog
import com.talletra.sdk.common.utils.questEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

class PlayTimeTest : ChannelTestBase() {

    @Before
    fun minorsRules() {
        server.addApp("pt", 0, 1)
        server.clock = { at(4, 10) }
        server.interval = 1
        server.workdaySeconds = 3
        server.tips = 120
        init("pt")
    }

    /**
     * Returns the HintDialog's content text, or null when no HintDialog is shown.
     */
    private fun hint() = dialog<HintDialog>()?.rootView?.findViewById<TextView>(R.id.content)?.text?.toString()

    /**
     * The time-left string with its XX placeholder replaced by the minute count, e.g. timeLeft(2)
     * puts "2" in place of XX.
     */
    private fun timeLeft(minutes: Int) = activity.getString(R.string.antiaddiction_timeLeft).replace("XX", "$minutes")

    private fun play(account: String) {
        // Clears events first, so the one-element assertion below holds even on a second sign-in
        // in the same test.
        events.clear()
        login(account)
        await("the play-time notice") { events.isNotEmpty() }
        assertEquals(listOf("loginSuccess:$session"), events)
        assertTrue(dialog<AddictionDialog>() != null)
    }

    @Test
    fun minorPlaysTheCountdownToItsEnd() {
        play("kid")
        // The hint first shows 2 minutes left and then 0, so the countdown ran to its end.
        await("the time-left notice") { hint() == timeLeft(2) }
        await("the end of play time") { hint() == timeLeft(0) }
        await("the reports") { server.handled.count { it == "POST /addiction/duration" } == 3 }
        // Once the time is spent, SHARE_TIME stores a remain of 0.
        assertTrue("\"GAME_TIME_ID\":\"0\"" in questEvent("SHARE_TIME")!!)
        click(dialog<HintDialog>()!!, R.id.close)
        // Closing the final hint logs out with reason NO_TIME and clears the session.
        assertEquals("logout:NO_TIME", events.last())
        assertNull(session)
    }

    @Test
    fun outsideAllowedHoursAndNoTimeLeftToday() {
        server.clock = { at(4, 23) }
        login("owl")
        // At hour 23 sign-in goes straight to the night hint, and closing it logs out with
        // IN_NIGHT.
        await("the night hint") { hint() == activity.getString(R.string.antiaddiction_timeLimit) }
        click(dialog<HintDialog>()!!, R.id.close)
        assertEquals(listOf("logout:IN_NIGHT"), events)

        server.clock = { at(7, 10) }
        // With no holiday allowance at at(7, 10), closing the holiday hint ends as loginFail
        // 18302, not as a logout.
        server.holidaySeconds = 0
        login("ace")
        await("the holiday hint") { hint() == activity.getString(R.string.antiaddiction_holidayLimit) }
        click(dialog<HintDialog>()!!, R.id.close)
        assertEquals(listOf("logout:IN_NIGHT", "loginFail:18302"), events)

        // Play that reaches the night hours ends at the next tick.
        server.clock = { at(4, 21) }
        server.workdaySeconds = 100
        play("bat")
        // Moving the clock 60 000 ms past at(4, 22) makes the next tick show the night hint.
        server.clock = { at(4, 22) + 60_000 }
        await("the night hint") { hint() == activity.getString(R.string.antiaddiction_timeLimit) }
        click(dialog<HintDialog>()!!, R.id.close)
        assertEquals("logout:IN_NIGHT", events.last())
    }

    @Test
    fun pauseStopsTheCountdownAndASameDayLoginResumesIt() {
        server.workdaySeconds = 100
        play("kid")
        // Waits for remain to drop below the 100 seconds the server grants, which proves the
        // countdown is ticking.
        await("a tick") { remain!! < 100 }
        controller.pause()
        val left = remain!!
        // Pausing stores the current remain in SHARE_TIME. The 1.5 s of wall time and the idled
        // main looper that follow must leave remain unchanged.
        await("the stored remain") { "\"GAME_TIME_ID\":\"$left\"" in questEvent("SHARE_TIME")!! }
        Thread.sleep(1500)
        ShadowLooper.idleMainLooper()
        assertEquals(left, remain)
        controller.resume()
        await("the next tick") { remain!! < left }
        controller.pause()
        val resumed = remain!!
        await("the stored remain") { "\"GAME_TIME_ID\":\"$resumed\"" in questEvent("SHARE_TIME")!! }
        // Logs out, then resumes the activity, so the next play() is a new same-day sign-in.
        sdk.channelLogout(null)
        controller.resume()
        // The server now counts more time left; the stored same-day remain wins.
        server.workdaySeconds = 200
        play("kid")
        // remain comes from the stored same-day value, not from the server's new allowance of 200.
        assertEquals(resumed, remain)
        assertTrue(channel.calls.containsAll(listOf("onPause", "onResume")))
    }
}
