/*
 * Drives the game's Unity entry points on BaseMainActivity and checks what reaches Unity, the
 * channel or the stub server. unity calls a GameActivity method by name through reflection, and
 * sent extracts the payloads of one callback from the recorded UnityPlayer messages. Most tests
 * begin with initAndLogin so the channel is initialised and signed in.
 */
package com.game.main

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import com.talletra.sdk.common.ChannelTestBase
import com.talletra.sdk.common.R
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ui.PayFailDialog
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** The game's calls from Unity, through BaseMainActivity and its UnionPlatform. */
class UnionPlatformTest : ChannelTestBase() {
    /**
     * Messages are recorded as SDKMain|method|payload, so for OnPay this returns only the JSON
     * after the second bar.
     */
    private fun sent(method: String) =
        UnityPlayer.messages.filter { it.startsWith("SDKMain|$method|") }.map { it.substringAfter("|$method|") }

    /**
     * Takes the first declared method with that name and ignores parameter types, so overloads are
     * not told apart; isAccessible lets non-public methods be invoked.
     */
    private fun unity(method: String, vararg args: String): Any? = GameActivity::class.java.declaredMethods
        .first { it.name == method }.apply { isAccessible = true }.invoke(activity, *args)

    private fun initAndLogin() {
        // The log is cleared first, so later calls to sent see only this login and what follows
        // it.
        UnityPlayer.messages.clear()
        unity("doSDKInit", "")
        ShadowLooper.idleMainLooper()
        unity("doLogin", "")
        await("OnLogin") { sent("OnLogin").isNotEmpty() }
    }

    @Test
    fun sampleCallsRunFromTheFirstStartToExit() {
        // Replays the sample call script through ExampleHost and checks its transcript, from the
        // privacy dialog through login, a refused payment, analytics and location reporting, to
        // logout and process exit.
        val out = ExampleHost().run(File("example/calls.txt").readLines())
        assertTrue(out, out.contains("dialog: AlertDialog [示例游戏用户协议和隐私政策"))
        assertTrue(out, out.contains(activity.getString(R.string.verify_title)))
        assertTrue(out, Regex("""OnLogin\|\{"msg":"success","content":"[0-9a-f-]{36}"}""").containsMatchIn(out))
        assertTrue(out, out.contains("""OnPay|{"msg":"failed","content":"402"}"""))
        assertTrue(out, out.contains("OnAnalyticsInit|android init success"))
        // Each of these ingest events must appear exactly once, not merely at least once.
        for (event in listOf("startup", "location", "login")) assertEquals(out, 1, Regex("ingest: $event \\{").findAll(out).count())
        assertTrue(out, out.contains("""OnLocation|{"city":"""))
        assertTrue(out, out.contains("SDKMain|OnLogout|COMMAND"))
        assertTrue(out, out.contains("process exit(0), activity finishing: true"))
    }

    @Test
    fun privacyIsAskedUntilAgreedAndRefusalFinishes() {
        // The activity built by the base setup shows the privacy dialog on first start. Its
        // privacy-tagged view starts an activity with the policy address as its data.
        val privacy = ShadowDialog.getLatestDialog() as AlertDialog
        privacy.findViewById<android.view.View>(android.R.id.content).findViewWithTag<android.view.View>("privacy").performClick()
        assertEquals("https://www.studio.example/Index/privacy.html", shadowOf(activity).nextStartedActivity.dataString)
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // After agreeing, a newly built activity shows no new dialog, so the latest dialog is
        // still the one already answered.
        Robolectric.buildActivity(BaseMainActivity::class.java).setup()
        assertSame(privacy, ShadowDialog.getLatestDialog())

        // Clearing the stored agreement makes the next activity ask again, and declining there
        // finishes that activity.
        activity.getSharedPreferences("__privacy__", Activity.MODE_PRIVATE).edit().clear().commit()
        val refused = Robolectric.buildActivity(BaseMainActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(refused.isFinishing)
    }

    @Test
    fun loginSuccessCancelAndFailureReachUnity() {
        initAndLogin()
        assertEquals(listOf("""{"msg":"success","content":"$session"}"""), sent("OnLogin"))
        UnityPlayer.messages.clear()
        // This direct channel login and the Unity login after the server stops each yield one
        // failed OnLogin with empty content.
        sdk.channelLogin(UnionChannelType.UNION, false)
        ShadowLooper.idleMainLooper()
        server.stop()
        unity("doLogin", "")
        await("failed login") { sent("OnLogin").size == 2 }
        assertEquals(List(2) { """{"msg":"failed","content":""}""" }, sent("OnLogin"))
    }

    @Test
    fun payFromUnity() {
        initAndLogin()
        // Malformed JSON comes first, but only one OnPay is expected, and it comes from the
        // well-formed order.
        unity("doPay", "not json")
        unity("doPay", """{"amount":"600","orderId":"g-1","userId":"u1","notifyUri":"http://127.0.0.1/n","productId":"gems","userName":"hero"}""")
        await("OnPay") { sent("OnPay").isNotEmpty() }
        // The stub server refuses the order with 402. The order it stored still carries the game's
        // order id, product_name, the union channel and the amount.
        assertEquals(listOf("""{"msg":"failed","content":"402"}"""), sent("OnPay"))
        val order = server.orders.values.single()
        assertEquals(listOf("g-1", "product_name", "union", "600"),
            listOf("appOrderId", "productName", "payChannel", "totalFee").map { order.getString(it) })

        // A payment failure dialog shown on its own reports its cancel button to Unity as failed
        // with content 1.
        val failed = PayFailDialog()
        failed.show(activity.fragmentManager, "fail")
        ShadowLooper.idleMainLooper()
        click(failed, R.id.cancel)
        assertEquals("""{"msg":"failed","content":"1"}""", sent("OnPay").last())
    }

    @Test
    fun userInfoExtensionUserCenterLogoutAndShareReachTheirEnds() {
        initAndLogin()
        unity("doReportUserInfo", "")
        // Only the JSON user info reaches the channel; the empty string produces no report call.
        unity("doReportUserInfo", """{"role":"hero"}""")
        assertEquals(listOf("""reportUserInfo:{"role":"hero"}"""), channel.calls.filter { it.startsWith("report") })
        unity("doExtensionFunc", "bind", "138")
        unity("showUserCenter", "open")
        ShadowLooper.idleMainLooper()
        // The extension call and showUserCenter both answer through OnExtensionFunc, in call
        // order.
        val answers = sent("OnExtensionFunc").map { org.json.JSONObject(it) }
        assertEquals(listOf("bind", "showUserCenter"), answers.map { it.getString("funcName") })
        assertTrue(answers[1].getString("result").contains("\"params\":\"open\""))

        activity.platform.doLogout("")
        LoginCore.instance.innerCallback.shareSuccess(0, "shared")
        LoginCore.instance.innerCallback.shareFail(1, "no app")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("COMMAND"), sent("OnLogout"))
        assertEquals(listOf("shared", "no app"), sent("OnShareComplete") + sent("OnShareError"))
    }

    @Test
    fun lifecycleReachesTheChannelModule() {
        initAndLogin()
        // The expected channel calls run from create to destroy; because none of these steps
        // restarts a stopped activity, onRestart must be absent.
        Robolectric.buildActivity(BaseMainActivity::class.java).setup()
        controller.newIntent(Intent())
        controller.pause().resume()
        activity.onActivityResult(3, Activity.RESULT_OK, null)
        activity.onRequestPermissionsResult(7, arrayOf("p"), intArrayOf(0))
        controller.pause().stop().destroy()
        val calls = channel.calls
        listOf("onCreate", "onStart", "onResume", "onPause", "onNewIntent", "onActivityResult:3",
            "onRequestPermissionsResult:7", "onDestroy").forEach { assertTrue("$it in $calls", it in calls) }
        assertFalse("onRestart" in calls)
    }
}
