/*
 * Each test points the SDK at the stub server through the channel.sdk.url system property and
 * resets the process-wide state before installing the recording callback. Tests then read events,
 * channel.calls and the server's log. The helpers wait for asynchronous HTTP and looper results,
 * answer SDK dialogs, read toasts and build timestamps.
 */
package com.talletra.sdk.common

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.game.main.BaseMainActivity
import com.game.main.UnionChannelType.UNION
import com.talletra.sdk.common.build.ObjectManager
import com.talletra.sdk.common.core.DSChannelManager
import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.TEST_ENVIRONMENT
import com.talletra.sdk.common.ex.isShowTimeDialog
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.ui.BaseDialog
import com.talletra.sdk.common.utils.AppPrefsUtils
import com.talletra.sdk.common.utils.initBaseUrl
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stub.channel.ChannelServer
import stub.channel.UnionChannel
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * A channel SDK server on 127.0.0.1, the game's activity, and the user callback recording each
 * result. LoginCore and its listeners are process-wide (one class loader serves every test class),
 * so each test resets the registry, the init states and the session first.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ChannelTestBase {
    /**
     * A new server is created for each test instance, and start returns the URL that is put into
     * the system property.
     */
    val server = ChannelServer()
    /**
     * Callbacks append to this list while await polls it; the copy-on-write list keeps those reads
     * consistent if an append comes from another thread.
     */
    val events = CopyOnWriteArrayList<String>()
    lateinit var controller: ActivityController<BaseMainActivity>
    /**
     * Always reads the controller's current activity, so reassigning controller in a test moves
     * every helper to the new activity.
     */
    val activity: BaseMainActivity get() = controller.get()
    internal val sdk get() = DSChannelManager.instance
    /**
     * Looked up from the registry on every access. The cast throws if no UnionChannel has been
     * registered since setup cleared the registry.
     */
    val channel get() = ObjectManager.instance.find(UNION) as UnionChannel

    @Before
    fun setUpChannel() {
        System.setProperty("channel.sdk.url", server.start())
        initBaseUrl()
        controller = Robolectric.buildActivity(BaseMainActivity::class.java).setup()
        AppPrefsUtils.instance.init(activity)
        LoginCore.instance.clearSession()
        LoginCore.instance.language = LanguageEnum.SYSTEM
        TEST_ENVIRONMENT = false
        isShowTimeDialog = true
        (ObjectManager.instance.all() as MutableMap<*, *>).clear()
        forgetInits()
        // Each callback records its name plus the code or message that tests assert on.
        sdk.setChannelCallback {
            initSucceed { events += "initSucceed" }
            initFail { c, _ -> events += "initFail:$c" }
            loginSuccess { events += "loginSuccess:$it" }
            loginFail { c, _ -> events += "loginFail:$c" }
            logoutSucceed { events += "logout:$it" }
            logoutFail { events += "logoutFail:$it" }
            logoutCancel { events += "logoutCancel" }
            paySuccess { events += "paySuccess" }
            payFail { _, m -> events += "payFail:$m" }
            exit { events += "exit" }
            score { c, _ -> events += "score:$c" }
        }
    }

    @After
    fun tearDownChannel() {
        // Runs delayed main-thread work up to ten seconds ahead, so nothing left over from this
        // test fires during the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        LoginCore.instance.clearSession()
        server.stop()
    }

    /**
     * Empties LoginCore's private initStatusMap through reflection, so every channel counts as
     * never initialised.
     */
    fun forgetInits() = (LoginCore::class.java.getDeclaredField("initStatusMap")
        .apply { isAccessible = true }.get(LoginCore.instance) as MutableMap<*, *>).clear()

    /** Lets the HTTP workers and the main looper run until [done] holds (at most 10 s). */
    fun await(what: String, done: () -> Boolean) {
        // 500 rounds with a 20 ms sleep give about ten seconds. The looper is idled each round so
        // that results posted to the main thread are delivered.
        repeat(500) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what; events: $events")
    }

    /** The answer of one HttpClient call: "ok:<data>" or "fail:<message>". */
    fun call(request: (HttpCallback) -> Unit): String {
        // The blocking queue hands the answer from the HTTP worker to the test thread. poll waits
        // up to ten seconds, and the !! fails the test if nothing arrives.
        val answers = LinkedBlockingQueue<String>()
        request(object : HttpCallback {
            override fun onSuccess(result: String) { answers += "ok:$result" }
            override fun onFail(throwable: Throwable) { answers += "fail:${throwable.message}" }
        })
        return answers.poll(10, TimeUnit.SECONDS)!!
    }

    fun init(appId: String = "app") {
        sdk.channelInit(activity, appId, hashMapOf<String, Any>(), UNION)
        ShadowLooper.idleMainLooper()
        // Init's own events are cleared, so a test sees only what follows.
        events.clear()
    }

    fun login(account: String) = sdk.channelLogin(UNION, mapOf("account" to account))

    inline fun <reified T : BaseDialog> dialog(): T? =
        activity.fragmentManager.findFragmentByTag(T::class.java.name) as? T

    fun click(dialog: BaseDialog, id: Int) {
        dialog.rootView!!.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    fun type(dialog: BaseDialog, id: Int, text: String) =
        dialog.rootView!!.findViewById<EditText>(id).setText(text)

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * Clearing the calendar first zeroes seconds and milliseconds, so the result is an exact hour.
     */
    fun at(day: Int, hour: Int): Long =
        Calendar.getInstance().apply { clear(); set(2026, Calendar.MARCH, day, hour, 0) }.timeInMillis
}
