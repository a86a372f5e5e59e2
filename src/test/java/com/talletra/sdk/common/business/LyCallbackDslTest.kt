/*
 * Checks two things: a loginFail sent to LoginCore's userCallback reaches analytics as
 * android_loginError with its code and info as string params, and this holds even when the game's
 * own loginFail handler does nothing.
 */
package com.talletra.sdk.common.business

import com.talletra.sdk.common.event.LoginCore
import com.weltazo.tool.IngestTest
import org.junit.Assert.assertEquals
import org.junit.Test

class LyCallbackDslTest : IngestTest() {
    @Test
    fun aLoginFailureIsRecordedAsAnAnalyticsEvent() {
        val sdk = startedSdk()
        LoginCore.instance.setChannelCallback { loginFail { _, _ -> } }
        LoginCore.instance.userCallback!!.loginFail(18302, "token expired")
        sdk.sendDataImmediately()
        settle("android_loginError")
        val params = received("android_loginError").single().getJSONObject("params")
        assertEquals(listOf("18302", "token expired"), listOf(params["errorCode"], params["errorInfo"]))
    }
}
