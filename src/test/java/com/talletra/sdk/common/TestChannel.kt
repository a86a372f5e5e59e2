/*
 * Provides a test-only channel. TestType names it and points to TestMiddleware by class name.
 * TestMiddleware records the calls the SDK forwards to it. startSdk runs init and login through
 * DSChannelManager, then returns the middleware instance held by ObjectManager with its log
 * cleared. Tests compare calls with exact ordered lists of the strings added here.
 */
package com.talletra.sdk.common

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.talletra.sdk.common.build.ObjectManager
import com.talletra.sdk.common.business.LifeCoreBusiness
import com.talletra.sdk.common.core.DSChannelManager
import com.talletra.sdk.common.define.LanguageEnum
import com.talletra.sdk.common.extension.AbstractCoreBusinessMiddleware
import com.talletra.sdk.common.extension.EnumInterface
import com.talletra.sdk.common.extension.LanguageChangeListener
import com.talletra.sdk.common.extension.OnConfigurationChangedMiddleware

/** A test-only channel type; BuilderEntity loads its middleware by the path. */
enum class TestType : EnumInterface {
    TEST;
    override fun channelName() = "test"
    override fun getPath(): String = TestMiddleware::class.java.name
}

/** Records what the SDK hands a channel; logout succeeds. */
class TestMiddleware : AbstractCoreBusinessMiddleware(), LanguageChangeListener, OnConfigurationChangedMiddleware,
    LifeCoreBusiness {
    /**
     * Only logout, language, config and the resume, pause, stop and destroy callbacks add entries;
     * every other override records nothing.
     */
    val calls = ArrayList<String>()
    /**
     * Reports success at once through initCallback, when one is set, so channelInit can go on to
     * login.
     */
    override fun init() { initCallback?.succeed() }
    override fun login() {}
    override fun pay() {}
    /**
     * Records "logout" before calling exitSuccess, so the entry is there even if the callback is
     * missing.
     */
    override fun logout() { calls += "logout"; logoutCallback?.exitSuccess() }
    override fun reportUserInfo(params: Any?) {}
    override fun channelExit() {}
    override fun languageChange(languageEnum: LanguageEnum) { calls += "language $languageEnum" }
    /**
     * Records only the first locale's language, e.g. "config zh" for a simplified-Chinese
     * configuration.
     */
    override fun config(configuration: Configuration) { calls += "config ${configuration.locales[0].language}" }
    override fun onCreate(savedInstanceState: Bundle?) {}
    override fun onStart() {}
    override fun onRestart() {}
    override fun onResume() { calls += "resume" }
    override fun onPause() { calls += "pause" }
    override fun onStop() { calls += "stop" }
    override fun onDestroy() { calls += "destroy" }
    override fun onNewIntent(intent: Intent?) {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}

/** Starts the SDK on [activity] as a game does and logs in on the test channel. */
fun startSdk(activity: Activity): TestMiddleware {
    DSChannelManager.instance.channelInit(activity, "app", null, TestType.TEST)
    DSChannelManager.instance.channelLogin(TestType.TEST, null)
    // The log is cleared so the init and login steps leave no entries. The cast fails if
    // ObjectManager holds another type for TEST.
    return (ObjectManager.instance.find(TestType.TEST) as TestMiddleware).apply { calls.clear() }
}
