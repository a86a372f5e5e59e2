/*
 * Covers the real-name dialog that login opens for app "rn", which the server registers with
 * arguments 1 and a duration limit level. realNameDialog registers the app, runs init, signs in as
 * bob and returns the shown RealNameDialog. submit types a name and an ID and presses commit. The
 * tests check toasts, login and logout events, the ordered verify requests the server handled, and
 * which dialogs are left open.
 */
package com.talletra.sdk.common

import android.os.Looper
import com.talletra.sdk.common.ex.URL_AUTH
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.ui.AddictionDialog
import com.talletra.sdk.common.ui.RealNameDialog
import com.talletra.sdk.common.widget.LyProgressDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class RealNameTest : ChannelTestBase() {
    /**
     * An ID the server accepts: submitting it leads to loginSuccess in the first test.
     */
    private val adultId = "110105199001011232"

    /**
     * Defaults to level 0; the minor test passes 1 so that a play-time dialog follows
     * verification.
     */
    private fun realNameDialog(durationLimitLevel: Int = 0): RealNameDialog {
        server.addApp("rn", 1, durationLimitLevel)
        init("rn")
        login("bob")
        await("the real-name dialog") { dialog<RealNameDialog>() != null }
        return dialog()!!
    }

    private fun submit(dialog: RealNameDialog, id: String) {
        type(dialog, R.id.name, "Bob")
        type(dialog, R.id.card, id)
        click(dialog, R.id.commit)
    }

    /**
     * Keeps the handled requests whose path contains "verify", in the order they were handled, so
     * tests can check the POST/GET sequence.
     */
    private fun verifyRequests() = server.handled.filter { "verify" in it }

    @Test
    fun unverifiedAccountVerifiesItsRealNameToSignIn() {
        val dialog = realNameDialog()
        // An empty name gives the name tip, and a name without an ID gives the ID tip; neither one
        // sends a verify request.
        click(dialog, R.id.commit)
        assertEquals(activity.getString(R.string.verify_nameTip), toast())
        type(dialog, R.id.name, "Bob")
        click(dialog, R.id.commit)
        assertEquals(activity.getString(R.string.verify_idTip), toast())
        assertEquals(listOf<String>(), verifyRequests())
        submit(dialog, adultId)
        await("sign-in") { events.isNotEmpty() }
        // Exactly one loginSuccess is delivered, carrying the current session.
        assertEquals(listOf("loginSuccess:$session"), events)
        assertNull(dialog<RealNameDialog>())
    }

    @Test
    fun rejectedIdIsSentAgainAfterTheRecordQueryAndAMinorGetsPlayTime() {
        server.clock = { at(4, 10) }
        val dialog = realNameDialog(durationLimitLevel = 1)
        submit(dialog, "110105199001011233")
        // The first ID is refused with the verify_failed toast. Yet loginSuccess has already been
        // delivered, and the dialog stays open for another try.
        await("the rejection") { toast() == activity.getString(R.string.verify_failed) }
        assertEquals(listOf("loginSuccess:$session"), events)
        assertNotNull(dialog<RealNameDialog>())
        submit(dialog, "110105201205051236")
        // The progress dialog is taken right after the second submit; it must be hidden once the
        // second sign-in arrives.
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress is LyProgressDialog)
        await("the second sign-in") { events.size == 2 }
        // The rejected POST is followed by a GET query of the record, and only then by the new
        // POST.
        assertEquals(listOf("POST /addiction/verify", "GET /addiction/verify", "POST /addiction/verify"), verifyRequests())
        assertFalse(progress.isShowing)
        assertNull(dialog<RealNameDialog>())
        // With limit level 1, the play-time dialog replaces the real-name dialog.
        assertNotNull(dialog<AddictionDialog>())
    }

    @Test
    fun pendingVerificationIsQueriedThreeTimesThenOnTheNextSubmit() {
        // Keeps verification pending for 60 s of server time. The client queries three times, then
        // shows verify_failed.
        server.verifySeconds = 60
        val dialog = realNameDialog()
        submit(dialog, adultId)
        await("three queries") { toast() == activity.getString(R.string.verify_failed) }
        assertEquals(listOf("loginSuccess:$session"), events)
        assertEquals(3, server.handled.count { it == "GET /addiction/verify" })
        // Moving the server clock 60 s ahead completes the pending verification, so pressing
        // commit again with the same fields reports verify_success.
        server.clock = { System.currentTimeMillis() + 60_000 }
        click(dialog, R.id.commit)
        await("the verification") { toast() == activity.getString(R.string.verify_success) }
        assertNull(dialog<RealNameDialog>())
    }

    @Test
    fun signInElsewhereTimeOutAndClosing() {
        val dialog = realNameDialog()
        val auth = mapOf("channel" to "union", "channelAuthInfo" to "{\"uid\":\"bob\"}", "appId" to "rn")
        // A direct auth request for the same uid signs bob in elsewhere; call's answer starts with
        // "ok:" on success.
        assertTrue(call { HttpClient.instance.doPost(URL_AUTH, auth, it) }.startsWith("ok:"))
        submit(dialog, adultId)
        await("the logout") { events.isNotEmpty() }
        click(dialog, R.id.commit)
        val progress = ShadowDialog.getLatestDialog()
        await("the query's logout") { events.size == 2 }
        // Both the submit and the repeated commit's query are answered with the
        // IN_ANOTHER_PLACE_LOGIN logout.
        assertEquals(listOf("logout:IN_ANOTHER_PLACE_LOGIN", "logout:IN_ANOTHER_PLACE_LOGIN"), events)
        assertTrue(progress.isShowing)
        // Advancing the main looper 10 s is what hides the progress dialog; nothing else does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertFalse(progress.isShowing)
        click(dialog, R.id.close)
        // Closing the dialog reports loginFail 18302 and removes the dialog.
        assertEquals("loginFail:18302", events.last())
        assertNull(dialog<RealNameDialog>())
    }
}
