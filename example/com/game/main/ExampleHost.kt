package com.game.main

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talletra.sdk.common.utils.initBaseUrl
import com.unity3d.player.UnityPlayer
import com.velteria.unity3d.SDKUtils
import com.weltazo.constant.ServerConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.analytics.IngestServer
import stub.channel.ChannelServer
import java.io.File
import java.security.Permission
import java.time.Duration

/**
 * The example host: does Unity's part for BaseMainActivity under Robolectric. It starts the
 * channel SDK and analytics stand-in servers, points the SDK at them, launches the activity and
 * performs the calls of a file (-Dcalls=…, default example/calls.txt), one per line:
 * `<activity method> [args]`, `platform <SDKPlatform method> [args]` (on the activity's
 * `platform`), `sdk <SDKUtils method> [args]` (the first `sdk` line builds
 * `new SDKUtils("SDKMain")`), `click <view id>`, `type <view id> <text>`, `allow` / `deny`
 * (the player's answer to the pending permission request), `wait <seconds>`.
 * The last argument takes the rest of the line. It prints every UnitySendMessage, each dialog
 * and toast shown, each event the ingest server receives, and the return values.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHost {
    val out = StringBuilder()
    private var messages = 0
    private val dialogs = HashSet<Dialog>()
    private var toasts = 0
    private var ingested = 0
    private var sdk: SDKUtils? = null
    lateinit var activity: BaseMainActivity

    @Test
    fun run() {
        run(File(System.getProperty("calls") ?: "example/calls.txt").readLines())
    }

    fun run(lines: List<String>): String {
        val channelServer = ChannelServer()
        System.setProperty("channel.sdk.url", channelServer.start())
        initBaseUrl()
        channelServer.addApp("union-demo", 1, 1)
        ServerConfig.serverHost = IngestServer.start(ACCESS_KEY, SECRET_KEY)
        // The game's exit ends the process: report it and go on instead.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw ExitCalled(status)
        })
        messages = UnityPlayer.messages.size
        try {
            activity = Robolectric.buildActivity(BaseMainActivity::class.java).setup().get()
            settle(1.0)
            lines.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
                print("> $line")
                perform(line)
            }
        } finally {
            System.setSecurityManager(null)
            channelServer.stop()
            IngestServer.stop()
        }
        return out.toString()
    }

    private fun perform(line: String) {
        try {
            act(line)
            settle(1.5)
        } catch (e: Throwable) {
            val exit = generateSequence(e) { it.cause }.filterIsInstance<ExitCalled>().firstOrNull() ?: throw e
            print("  process exit(${exit.status}), activity finishing: ${activity.isFinishing}")
        }
    }

    private fun act(line: String) {
        val words = line.split(" ", limit = 2)
        val rest = words.getOrElse(1) { "" }
        when (words[0]) {
            "wait" -> return settle(rest.toDouble())
            "allow", "deny" -> answerPermissions(words[0] == "allow")
            "platform" -> call(activity.platform, rest)
            "click" -> view(rest).performClick()
            "type" -> rest.split(" ", limit = 2).let { (id, text) -> (view(id) as TextView).text = text }
            "sdk" -> {
                val target = sdk ?: SDKUtils(GameActivity.objectName).also { sdk = it; it.currentActivity(activity) }
                call(target, rest)
            }
            else -> call(activity, line)
        }
    }

    /** Calls a method by name with its string arguments, as Unity's AndroidJavaObject does. */
    private fun call(target: Any, line: String) {
        val words = line.split(" ", limit = 2)
        var type: Class<*>? = target.javaClass
        while (type != null) {
            val method = type.declaredMethods.firstOrNull { it.name == words[0] }
            if (method != null) {
                val n = method.parameterTypes.size
                val args = if (n == 0) emptyList() else words.getOrElse(1) { "" }.split(" ", limit = n)
                method.isAccessible = true
                val result = method.invoke(target, *method.parameterTypes.mapIndexed { i, t -> convert(t, args.getOrElse(i) { "" }) }.toTypedArray())
                if (method.returnType != Void.TYPE) print("  returns: $result")
                return
            }
            type = type.superclass
        }
        print("  no method ${words[0]}")
    }

    /**
     * Answers the pending runtime-permission request as the system's dialog does, through the
     * activity's result delivery; allowing also grants the permissions.
     */
    private fun answerPermissions(allow: Boolean) {
        val shadow = shadowOf(activity)
        val request = generateSequence { shadow.nextStartedActivityForResult }
            .firstOrNull { it.intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
            ?: return print("  no permission request")
        val names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        if (allow) shadowOf(activity.application).grantPermissions(*names)
        val answer = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { answer }))
    }

    private fun convert(type: Class<*>, value: String): Any = when (type) {
        Int::class.javaPrimitiveType -> value.toInt()
        Long::class.javaPrimitiveType -> value.toLong()
        Double::class.javaPrimitiveType -> value.toDouble()
        Float::class.javaPrimitiveType -> value.toFloat()
        Boolean::class.javaPrimitiveType -> value.toBoolean()
        else -> value
    }

    private fun view(idName: String): View {
        val res = activity.resources
        val id = res.getIdentifier(idName, "id", activity.packageName).takeIf { it != 0 }
            ?: res.getIdentifier(idName, "id", "android")
        return ShadowDialog.getShownDialogs().reversed().filter { it.isShowing }
            .firstNotNullOfOrNull { it.window?.decorView?.findViewById<View>(id) }
            ?: activity.findViewById(id)
    }

    /**
     * Lets timers, requests and the main looper run for the given seconds, printing what shows.
     * The main looper's clock moves on with the time that passes, so delayed tasks come due.
     */
    private fun settle(seconds: Double) {
        val end = System.currentTimeMillis() + (seconds * 1000).toLong()
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            report()
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end)
    }

    private fun report() {
        while (messages < UnityPlayer.messages.size) print("  unity: " + UnityPlayer.messages[messages++])
        while (ingested < IngestServer.events.size) IngestServer.events[ingested++].let { print("  ingest: ${it.getString("event")} $it") }
        ShadowDialog.getShownDialogs().filter { it.isShowing && dialogs.add(it) }.forEach {
            print("  dialog: ${it.javaClass.simpleName} " + texts(it.window?.decorView))
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount()
            print("  toast: " + ShadowToast.getTextOfLatestToast())
        }
    }

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun print(line: String) {
        println(line)
        out.append(line).append('\n')
    }

    class ExitCalled(val status: Int) : SecurityException("exit($status)")

    companion object {
        const val ACCESS_KEY = "demo-key"
        const val SECRET_KEY = "demo-secret"
    }
}
