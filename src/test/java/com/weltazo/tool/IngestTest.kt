package com.weltazo.tool

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import com.alibaba.fastjson.JSONObject
import com.unity3d.player.UnityPlayer
import com.velteria.unity3d.SDKUtils
import com.weltazo.constant.ServerConfig
import com.weltazo.database.dao.PostDateDao
import com.weltazo.database.helper.DatabaseHelper
import com.weltazo.em.SendType
import com.weltazo.model.PostDateModel
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stub.analytics.IngestServer
import java.nio.charset.Charset
import java.time.Duration

/** Starts the ingest stand-in and an activity, after clearing what the analytics SDK keeps in statics. */
@RunWith(RobolectricTestRunner::class)
abstract class IngestTest {
    lateinit var controller: ActivityController<Activity>
    val activity: Activity get() = controller.get()

    @Before
    fun startIngest() {
        DatabaseHelper.getInstance(null)?.close()
        for ((type, field) in listOf(DatabaseHelper::class.java to "instance", SendDataPool::class.java to "instance", CrashHandler::class.java to "instance",
                Gamer::class.java to "deviceId", DeviceUtil::class.java to "deviceId")) {
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        GamerCenter.tokenModel = null; GamerCenter.session = null; GamerCenter.accountId = "unknown"
        Gamer.gamerCenter = null; ServerConfig.timestamp = 0; PostDateModel.gameArea = ""
        UnityPlayer.messages.clear()
        ServerConfig.serverHost = IngestServer.start(KEY, SECRET)
        controller = Robolectric.buildActivity(Activity::class.java).setup()
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @After
    fun stopIngest() = IngestServer.stop()

    fun initSdk(subChannel: String = "", secret: String = SECRET) = SDKUtils("GameRoot").apply {
        currentActivity(activity)
        initSDK(APP_ID, KEY, secret, "ch1", subChannel, "onInit")
    }

    /** An initialised SDK whose startup and location events have been sent. */
    fun startedSdk(subChannel: String = "") = initSdk(subChannel).also { settleWithLocation("startup") }

    /** The location comes from a thread: holds the clock until it is stored, so it goes in the round of these events. */
    fun settleWithLocation(vararg events: String) {
        await("location", advance = false) { stored(SendType.WAIT).any { "\"location\"" in it.data } }
        settle("location", *events)
    }

    /** Waits until the server has these events, no row is left to send and the pool takes the next round. */
    fun settle(vararg events: String) = await(events.joinToString()) {
        events.all { received(it).isNotEmpty() } && stored(SendType.WAIT, SendType.SENDING, SendType.FAIL).isEmpty() && poolIdle
    }

    /** No round is being sent: the next readyData starts one. */
    val poolIdle get() = !SendDataPool.getSdkCenterInit(activity).sending

    /**
     * Runs the main looper until the condition holds, for at most 10 s. Its clock moves on (if at all)
     * only to a task due within 2 s, so the upload round of every 60 s never stands in for one due at once.
     */
    fun await(what: String, advance: Boolean = true, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).run {
                val due = nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis()
                if (advance && due in 1..2000) idleFor(Duration.ofMillis(due)) else idle()
            }
            Thread.sleep(10)
        }
    }

    fun received(event: String): List<JSONObject> = synchronized(IngestServer.events) { IngestServer.events.filter { it.getString("event") == event } }

    /** Text as the server reads it: EncryptUtil encodes with the platform charset, which is UTF-8 on Android (not on every JVM). */
    fun wire(text: String) = String(text.toByteArray(Charset.defaultCharset()), Charsets.UTF_8)

    fun stored(vararg types: SendType) = PostDateDao.queryPostDataByAppId(activity, APP_ID, *types).orEmpty()

    companion object {
        const val APP_ID = "app1"
        const val KEY = "ak-1"
        const val SECRET = "sk-1"
    }
}
