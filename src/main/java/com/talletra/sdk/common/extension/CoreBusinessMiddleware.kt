/*
 * Contract for a channel's core flows: init, login, pay, logout, reporting user info and exit.
 * Init, login and logout report back through the callbacks they are given. Pay, reportUserInfo and
 * channelExit take no callback.
 */
package com.talletra.sdk.common.extension

import android.app.Activity
import com.talletra.sdk.common.define.LyCallback
import com.talletra.sdk.common.innerCall.InitStateCall
import com.talletra.sdk.common.innerCall.InnerExitCallBack
import com.talletra.sdk.common.innerCall.InnerLoginCallback

interface CoreBusinessMiddleware {
    fun init(activity: Activity, lyCallback: LyCallback?,params: Any?,initCallback:InitStateCall)
    fun login(params: Any?, channelInnerLoginCallback: InnerLoginCallback)
    fun pay(params: Any?, backgroundParams: Any?)
    fun logout(params: Any?, exitCallBack:InnerExitCallBack)
    fun reportUserInfo(params: Any?)
    fun channelExit()
}
