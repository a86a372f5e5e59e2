/*
 * Checks that ProxyApplication passes its base context and callbacks to an inner Application added
 * through addApplications. Robolectric builds GameApplication from @Config, and InnerApplication
 * logs every callback it sees in calls. The test first compares that log with the order of events
 * sent to the outer application. Then it unregisters the inner listeners and checks that only the
 * inner application's own onLowMemory override still runs.
 */
package com.talletra.sdk.common.proxy

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A game's Application and the inner Application it adds (the README example). */
class GameApplication : ProxyApplication() {
    /**
     * Created together with the GameApplication and added in addApplications.
     */
    val inner = InnerApplication()
    override fun addApplications(appConfig: AppConfig) {
        appConfig.add(inner)
    }
}

class InnerApplication : Application() {
    val calls = ArrayList<String>()
    /**
     * Only onActivityCreated records anything, so each created activity adds one entry.
     */
    val lifecycle = object : ActivityLifecycleCallbacks {
        override fun onActivityCreated(a: Activity, b: Bundle?) { calls += "activity created" }
        override fun onActivityStarted(a: Activity) {}
        override fun onActivityResumed(a: Activity) {}
        override fun onActivityPaused(a: Activity) {}
        override fun onActivityStopped(a: Activity) {}
        override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
        override fun onActivityDestroyed(a: Activity) {}
    }
    val component = object : ComponentCallbacks {
        override fun onConfigurationChanged(c: Configuration) {}
        override fun onLowMemory() { calls += "component lowMemory" }
    }
    /**
     * An unqualified reference here resolves to Application's nested listener type.
     */
    val assist = OnProvideAssistDataListener { _, _ -> calls += "assist" }

    override fun onCreate() {
        super.onCreate()
        calls += "onCreate"
        // Registers on itself; the expected log shows these callbacks reaching the inner
        // application through the outer one.
        registerActivityLifecycleCallbacks(lifecycle)
        registerComponentCallbacks(component)
        registerOnProvideAssistDataListener(assist)
    }
    override fun onConfigurationChanged(c: Configuration) { super.onConfigurationChanged(c); calls += "config" }
    override fun onTrimMemory(level: Int) { super.onTrimMemory(level); calls += "trim $level" }
    override fun onLowMemory() { super.onLowMemory(); calls += "lowMemory" }
    override fun onTerminate() { super.onTerminate(); calls += "terminate" }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = GameApplication::class)
class ProxyApplicationTest {
    @Test
    fun innerApplicationLivesInTheGameApplication() {
        val app = RuntimeEnvironment.getApplication() as GameApplication
        val inner = app.inner
        // The inner application must share the very same base context object.
        assertSame(app.baseContext, inner.baseContext)
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        // dispatchOnProvideAssistData is not public, so it is reached by reflection with access
        // forced.
        val assistData = Application::class.java.getDeclaredMethod("dispatchOnProvideAssistData",
            Activity::class.java, Bundle::class.java).apply { isAccessible = true }
        assistData.invoke(app, activity, Bundle())
        // TRIM_MEMORY_BACKGROUND is 40, which is why the log shows "trim 40".
        app.onTrimMemory(Application.TRIM_MEMORY_BACKGROUND)
        app.onLowMemory()
        app.onConfigurationChanged(Configuration(app.resources.configuration))
        app.onTerminate()
        // The registered component callback logs "component lowMemory" before the inner
        // application's own onLowMemory logs "lowMemory".
        assertEquals(listOf("onCreate", "activity created", "assist", "trim 40", "component lowMemory", "lowMemory",
            "config", "terminate"), inner.calls)

        // removing goes through to the real application
        inner.calls.clear()
        inner.unregisterActivityLifecycleCallbacks(inner.lifecycle)
        inner.unregisterComponentCallbacks(inner.component)
        inner.unregisterOnProvideAssistDataListener(inner.assist)
        // Creating another activity after unregistering must add no "activity created".
        Robolectric.buildActivity(Activity::class.java).create()
        assistData.invoke(app, activity, Bundle())
        app.onLowMemory()
        // With every listener unregistered, only the inner application's own onLowMemory override
        // still runs.
        assertEquals(listOf("lowMemory"), inner.calls)
    }
}
