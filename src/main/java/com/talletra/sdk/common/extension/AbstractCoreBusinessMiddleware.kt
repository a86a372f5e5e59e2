/*
 * Turns the four CoreBusinessMiddleware calls into parameterless hooks for a channel subclass.
 * Each override stores its arguments in public fields and then calls the matching abstract method,
 * which reads those fields. Each call overwrites its fields, so a hook sees only the latest
 * arguments. reportUserInfo and channelExit are left to each concrete subclass.
 */
package com.talletra.sdk.common.extension

import android.app.Activity
import com.talletra.sdk.common.define.LyCallback
import com.talletra.sdk.common.innerCall.InitStateCall
import com.talletra.sdk.common.innerCall.InnerExitCallBack
import com.talletra.sdk.common.innerCall.InnerLoginCallback
import com.talletra.sdk.common.widget.LoadingDialogHelper

abstract class AbstractCoreBusinessMiddleware : CoreBusinessMiddleware {


    override fun init(
        activity: Activity,
        lyCallback: LyCallback?,
        params: Any?,
        initCallback: InitStateCall
    ) {
        this.activity = activity
        this.userCallback = lyCallback
        this.initParams = params
        this.initCallback = initCallback
        // Runs only after all four fields are set, so the subclass hook can already use activity
        // and the callbacks.
        init()
    }

    /**
     * 通道实现
     */
    abstract fun init()

    /**
     * Reading this before the init override has run throws UninitializedPropertyAccessException.
     */
    lateinit var activity: Activity
    var userCallback: LyCallback? = null
    var initParams: Any? = null
    var initCallback: InitStateCall? = null


    override fun login(params: Any?, channelInnerLoginCallback: InnerLoginCallback) {
        loginParams = params
        loginCallback = channelInnerLoginCallback
        // Any open progress dialog is closed before the channel's login hook runs.
        LoadingDialogHelper.stopProgressDialog()
        login()
    }

    /**
     * 通道实现
     */
    abstract fun login()

    var loginParams: Any? = null
    var loginCallback: InnerLoginCallback? = null

    override fun pay(params: Any?, backgroundParams: Any?) {
        payParams = params
        this.backgroundParams = backgroundParams
        pay()
    }

    /**
     * 通道实现
     */
    abstract fun pay()

    var payParams: Any? = null
    var backgroundParams: Any? = null

    override fun logout(params: Any?, exitCallBack: InnerExitCallBack) {
        logoutParams = params
        logoutCallback = exitCallBack
        logout()
    }

    /**
     * 通道实现退出
     */
    abstract fun logout()
    var logoutParams: Any? = null
    var logoutCallback: InnerExitCallBack? = null

}
