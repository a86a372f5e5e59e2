/*
 * Exercises the pay path against the test server and channel that ChannelTestBase provides. Before
 * each test the player signs in as "ann". The test then calls sdk.channelPay with parameters built
 * by a stub SDKPlatform and reads the result from three places: the callback events, the orders
 * and requests the server recorded, and the SHARE_ORDER string in AppPrefsUtils. The last test
 * stops and restarts the server and runs the job held by LoginCore's extraExecutor by hand, so its
 * steps (stop, restart, logout, init, login) must stay in that order.
 */
package com.talletra.sdk.common

import com.game.main.SDKPlatform
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.utils.AppPrefsUtils
import com.talletra.sdk.common.utils.initBaseUrl
import com.talletra.sdk.common.utils.questEvent
import ly_login_coreCore5.Event
import ly_login_coreCore5.EventCenter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class PayTest : ChannelTestBase() {
    /**
     * Every abstract entry point is overridden with an empty body, because the object is only used
     * to call GetComPayParams.
     */
    private val platform = object : SDKPlatform() {
        override fun SDKLogin() {}
        override fun doExtensionFunc(funcName: String?, param: String?) {}
        override fun showUserCenter(msg: String?) {}
        override fun doPay(amount: String?, orderNo: String?, userId: String?, callbackUrl: String?,
                           productName: String?, productId: String?, roleName: String?, jo: JSONObject?) {}
    }

    /**
     * Fixes every field except the amount string: order id g-1, the notify URL, the product name
     * and id, and a null last argument. serverRefusal passes "0" to provoke a refusal.
     */
    private fun payParams(amount: String) =
        platform.GetComPayParams(amount, "g-1", "https://game.example/notify", "Gems", "gems.60", null)

    @Before
    fun signIn() {
        init()
        login("ann")
        await("the sign-in") { events.isNotEmpty() }
        // Clears the sign-in callback so each test's assertions see only its pay callbacks.
        events.clear()
    }

    @Test
    fun payCreatesTheOrderAndTheChannelAnswersUnpaid() {
        sdk.channelPay(payParams("600"))
        // The latest dialog is the loading dialog, taken right after channelPay and before the
        // answer arrives; once the answer comes it must be hidden again.
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        await("the pay answer") { events.isNotEmpty() }
        // channel.paid is left unset, so the channel answers unpaid for order U1 and the game gets
        // one payFail carrying that message.
        assertEquals(listOf("payFail:order U1 unpaid"), events)
        assertFalse(loading.isShowing)
        val order = server.orders["U1"]!!
        // The stored order has the signed-in account's openid, the game's order id, the amount as
        // the integer 600, channel "union" and status "created".
        assertEquals(listOf("op1", "g-1", 600, "union", "created"),
            listOf("openid", "appOrderId", "totalFee", "payChannel", "status").map { order[it] })
    }

    @Test
    fun serverRefusal() {
        sdk.channelPay(payParams("0"))
        await("the refusal") { events.isNotEmpty() }
        val refusal = "totalFee must be a positive number of cents"
        assertEquals(listOf("payFail:$refusal"), events)
        assertEquals(refusal, toast())
        // Of all handled requests with "order" in the path, only the report was made.
        assertEquals(listOf("POST /order/report"), server.handled.filter { "order" in it })
    }

    /** One run of the job that init schedules every 60 s. */
    private fun runMinuteJob() {
        // Exactly one task must be queued here, or single() throws. Removing it stops the executor
        // from running it, so each call to this method is one run on the test thread.
        val executor = LoginCore.instance.extraExecutor!!
        val job = executor.queue.single()
        executor.remove(job)
        job.run()
    }

    @Test
    fun failedSuccessReportIsKeptAndSentAgainByTheMinuteJob() {
        // This entry belongs to another openid (op9). Entries are JSON objects, each ended by "&",
        // as the later assertions show.
        val othersOrder = "{\"OPEN_ID\":\"op9\",\"ORDER_ID\":\"U9\"}&"
        AppPrefsUtils.instance.putString("SHARE_ORDER", othersOrder)
        // A paid channel makes the SDK send a success report for U1.
        channel.paid = true
        sdk.channelPay(payParams("600"))
        // The report goes out when the main looper runs; the server is gone by then.
        for (i in 1..500) if ("pay" in channel.calls) break else Thread.sleep(20)
        server.stop()
        // The failed report is kept in SHARE_ORDER, while the game still gets paySuccess.
        await("the kept report") { "\"U1\"" in questEvent("SHARE_ORDER")!! }
        assertEquals(listOf("paySuccess"), events)

        System.setProperty("channel.sdk.url", server.start())
        // initBaseUrl runs after the property is set so the SDK's requests reach the restarted
        // server.
        initBaseUrl()
        // The game starts again: the minute job keeps every order while nobody is signed in.
        sdk.channelLogout(null)
        init()
        runMinuteJob()
        // With nobody signed in, both entries stay, in the order they were added.
        assertEquals(othersOrder + "{\"OPEN_ID\":\"op1\",\"ORDER_ID\":\"U1\"}&", questEvent("SHARE_ORDER"))
        login("ann")
        await("the sign-in") { events.isNotEmpty() }
        runMinuteJob()
        // Once signed in as op1, the job reports U1 and removes only its entry; op9's entry is
        // left.
        await("the report") { server.orders["U1"]!!["status"] == "reported" }
        assertEquals(othersOrder, questEvent("SHARE_ORDER"))

        // Posting EVENT_ORDER makes the SDK send a POST /order request.
        EventCenter.post(Event("EVENT_ORDER"))
        await("the order request") { "POST /order" in server.handled }
    }
}
