/*
 * Tests two parts of channel startup under Robolectric. One is the ProxyFragment that carries an
 * activity's lifecycle to LoginCore and the channel. The other is how the SDK's texts follow the
 * system language until setAppLanguage picks one. Both tests start the SDK with startSdk and
 * compare TestMiddleware.calls with an exact list.
 */
package com.talletra.sdk.common.core

import android.app.Activity
import android.app.Fragment
import android.content.res.Configuration
import android.widget.TextView
import com.talletra.sdk.common.R
import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.proxy.ProxyFragment
import com.talletra.sdk.common.startSdk
import com.talletra.sdk.common.ui.HintDialog
import com.talletra.sdk.common.utils.hintDialog
import com.talletra.sdk.common.utils.LanguageTipsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ChannelSdkTest {
    @Test
    fun proxyFragmentCarriesTheActivityLifecycleToLoginCore() {
        val controller = Robolectric.buildActivity(Activity::class.java).create()
        val activity = controller.get()
        // AndroidX's lifecycle library puts its own fragment under its tag
        activity.fragmentManager.beginTransaction()
            .add(Fragment(), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commitNow()
        val channel = startSdk(activity)
        // A second start on the same activity must not add a second ProxyFragment.
        startSdk(activity)
        assertEquals(1, activity.fragmentManager.fragments.count { it is ProxyFragment })

        LoginCore.instance.clearSession()
        controller.start().resume()
        controller.pause().stop().destroy()
        // Each lifecycle step reaches the channel in order, and after destroy LoginCore no longer
        // holds the activity.
        assertEquals(listOf("resume", "pause", "stop", "destroy"), channel.calls)
        assertNull(LoginCore.instance.activity)
    }

    /**
     * Shows an empty hint and idles the looper so the fragment is added. It reads the close
     * button's text, then dismisses the dialog and idles again so the next call finds no leftover
     * dialog by the same tag.
     */
    private fun hintButton(activity: Activity): String {
        hintDialog("") {}
        ShadowLooper.idleMainLooper()
        val hint = activity.fragmentManager.findFragmentByTag(HintDialog::class.java.name) as HintDialog
        return hint.rootView!!.findViewById<TextView>(R.id.close).text.toString().also {
            hint.dismiss()
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun languageFollowsTheSystemUntilTheAppPicksOne() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val channel = startSdk(activity)
        // LoginCore is one per test JVM: let it follow the system again
        LoginCore::class.java.getDeclaredField("followSystemLanguage").apply { isAccessible = true }
            .setBoolean(LoginCore.instance, true)
        // Copies the current configuration and changes only its locale.
        val zh = Configuration(activity.resources.configuration).apply { setLocale(Locale.SIMPLIFIED_CHINESE) }

        DSChannelManager.instance.channelOnConfigurationChanged(zh)
        // While following the system, a zh configuration switches both the loading tip and the
        // hint button to their Chinese texts.
        assertEquals("加载中…", LanguageTipsUtils.tips_loading)
        assertEquals("我知道了", hintButton(activity))
        DSChannelManager.instance.setAppLanguage(activity, LanguageEnum.ENGLISH)
        // Setting English twice adds only one "language ENGLISH" entry. The later zh change still
        // reaches the channel as "config zh" but leaves the texts in English.
        DSChannelManager.instance.setAppLanguage(activity, LanguageEnum.ENGLISH)
        DSChannelManager.instance.channelOnConfigurationChanged(zh)
        assertEquals("Loading…", LanguageTipsUtils.tips_loading)
        assertEquals("Got it", hintButton(activity))
        assertEquals(listOf("config zh", "language ENGLISH", "config zh"), channel.calls)
    }
}
