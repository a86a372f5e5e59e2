/*
 * Adapts the SDK callback interface into a builder-style holder: each public setter stores a
 * lambda in a nullable field, and the override of the same name later forwards the SDK event to
 * that lambda. Each override goes through mainThreadDispatch, which closes the loading dialog and
 * then runs the lambda on the UI thread of the activity that LoginCore holds. If that activity is
 * null or no lambda was set, the event is dropped after the dialog closes. Login failures are also
 * logged in the test environment and sent as an analytics event, and a login success may store the
 * session in prefs before it is forwarded. Setting a handler again replaces the earlier one.
 */
package com.talletra.sdk.common.business

import android.util.Log
import com.talletra.sdk.common.define.LyCallback
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.TEST_ENVIRONMENT
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.utils.AppPrefsUtils
import com.talletra.sdk.common.utils.buildPrefsKey
import com.talletra.sdk.common.widget.LoadingDialogHelper
import com.weltazo.tool.Gamer

/**
 * Handlers can be set in any order, and a missing one is skipped through a safe call. The instance
 * is passed as the argument so that each field is read only when the block runs.
 */
class LyCallbackDsl : LyCallback {

    private var channelOperationCallback: ((name: String, json: String?) -> Unit)? = null

    private var exit: (() -> Unit)? = null

    private var initFail: ((code: Int?, message: String?) -> Unit)? = null

    private var initSucceed: (() -> Unit)? = null

    private var loginCancel: (() -> Unit)? = null

    private var loginFail: ((code: Int, message: String?) -> Unit)? = null

    private var loginSuccess: ((session: String) -> Unit)? = null

    private var logoutCancel: (() -> Unit)? = null

    private var logoutFail: ((type: LyType) -> Unit)? = null

    private var logoutSucceed: ((type: LyType) -> Unit)? = null

    private var onUserUpgrade: ((json: String) -> Unit)? = null

    private var payCancel: (() -> Unit)? = null

    private var payFail: ((code: Int?, message: String?) -> Unit)? = null

    private var paySuccess: ((json: String?) -> Unit)? = null

    /**
     * This field is set by score(init) and read by the score override, so it has no setter of its
     * own name.
     */
    private var scoreView: ((code: Int?, message: String?) -> Unit)? = null

    private var shareCancel: ((code: Int, message: String) -> Unit)? = null

    private var shareFail: ((code: Int, message: String) -> Unit)? = null

    private var shareSuccess: ((code: Int, message: String) -> Unit)? = null

    // Hides the loading dialog, then runs the block on the UI thread of the current activity (if any).
    private fun <T> mainThreadDispatch(t:T, block: (T) -> Unit) {
       // The dialog is closed even when no activity is available.
       LoadingDialogHelper.stopProgressDialog()
        LoginCore.instance.activity?.run {
            // The check compares thread names: a thread named "main" runs the block at once, and
            // any other thread posts it with runOnUiThread, so it runs later.
            if(Thread.currentThread().name == "main") {
                block(t)
            } else {
                runOnUiThread { block(t) }
            }
        }
    }

    fun channelOperationCallback(init: (String, String?) -> Unit) {
        this.channelOperationCallback = init
    }

    override fun channelOperationCallback(name: String, resultJson: String?) {
        // The lambda reads it.channelOperationCallback when it runs, so a handler replaced before
        // a posted block runs is the one invoked.
        mainThreadDispatch(this) { it.channelOperationCallback?.invoke(name, resultJson) }
    }

    fun exit(init: () -> Unit) {
        this.exit = init
    }

    override fun exit() {
        mainThreadDispatch(this) { it.exit?.invoke() }
    }

    fun initFail(init: (Int?, String?) -> Unit) {
        this.initFail = init
    }

    override fun initFail(code: Int?, message: String?) {
        mainThreadDispatch(this) { it.initFail?.invoke(code, message) }
    }

    fun initSucceed(init: () -> Unit) {
        this.initSucceed = init
    }

    override fun initSucceed() {
        mainThreadDispatch(this) { it.initSucceed?.invoke() }
    }

    fun loginCancel(init: () -> Unit) {
        this.loginCancel = init
    }

    override fun loginCancel() {
        mainThreadDispatch(this) { it.loginCancel?.invoke() }
    }

    fun loginFail(init: (Int, String?) -> Unit) {
        this.loginFail = init
    }

    override fun loginFail(code: Int, message: String?) {
        if (TEST_ENVIRONMENT) {
            // If the message is null, the log shows fixed fallback text instead.
            Log.d("CHANNEL_TAG", "code=$code   message=${message ?: "无错误信息"}")
        }
        // The caller's handler is dispatched before the analytics event is sent.
        mainThreadDispatch(this) { it.loginFail?.invoke(code, message) }
        // Failures while sending the event are caught and printed, so they never reach the SDK
        // caller.
        try {
            // The map records the channel from currentType, the message (which may be null) and
            // the code as text. For example, code 7 is stored as "7".
            Gamer.gamerCenter.custumEvent("android_loginError", HashMap<String, String?>().apply {
                put("channel", LoginCore.instance.currentType.toString())
                put("errorInfo", message)
                put("errorCode", code.toString())
            }
            )
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun loginSuccess(init: (String) -> Unit) {
        this.loginSuccess = init
    }

    override fun loginSuccess(session: String, type: String?, isSaveType: Boolean?) {
        // The session is saved only when isSaveType is true and type is not null. For example, a
        // call with ("abc", "x", true) stores "abc" under buildPrefsKey("x"), while a null or
        // false flag skips saving.
        if(isSaveType != null && isSaveType && type != null) {
            AppPrefsUtils.instance.putString(buildPrefsKey(type), session)
        }
        // Only the session reaches the handler, and type and isSaveType are dropped. Saving first
        // means the handler can already read the stored value.
        mainThreadDispatch(this) { it.loginSuccess?.invoke(session) }
    }

    fun logoutCancel(init: () -> Unit) {
        this.logoutCancel = init
    }

    override fun logoutCancel() {
        mainThreadDispatch(this) { it.logoutCancel?.invoke() }
    }

    fun logoutFail(init: (LyType) -> Unit) {
        this.logoutFail = init
    }

    override fun logoutFail(type: LyType) {
        mainThreadDispatch(this) { it.logoutFail?.invoke(type) }
    }

    fun logoutSucceed(init: (LyType) -> Unit) {
        this.logoutSucceed = init
    }

    override fun logoutSucceed(type: LyType) {
        mainThreadDispatch(this) { it.logoutSucceed?.invoke(type) }
    }

    fun onUserUpgrade(init: (String) -> Unit) {
        this.onUserUpgrade = init
    }

    override fun onUserUpgrade(json: String) {
        mainThreadDispatch(this) { it.onUserUpgrade?.invoke(json) }
    }

    fun payCancel(init: () -> Unit) {
        this.payCancel = init
    }

    override fun payCancel() {
        mainThreadDispatch(this) { it.payCancel?.invoke() }
    }

    fun payFail(init: (Int?, String?) -> Unit) {
        this.payFail = init
    }

    override fun payFail(code: Int?, message: String?) {
        mainThreadDispatch(this) { it.payFail?.invoke(code, message) }
    }

    fun paySuccess(init: (String?) -> Unit) {
        this.paySuccess = init
    }

    override fun paySuccess(json: String?) {
        mainThreadDispatch(this) { it.paySuccess?.invoke(json) }
    }

    fun score(init: (Int?, String?) -> Unit) {
        this.scoreView = init
    }

    /**
     * This forwards to scoreView, the field set by score(init).
     */
    override fun score(code: Int?, message: String?) {
        mainThreadDispatch(this) { it.scoreView?.invoke(code, message) }
    }

    fun shareCancel(init: (Int, String) -> Unit) {
        this.shareCancel = init
    }

    override fun shareCancel(code: Int, message: String) {
        mainThreadDispatch(this) { it.shareCancel?.invoke(code, message) }
    }

    fun shareFail(init: (Int, String) -> Unit) {
        this.shareFail = init
    }

    override fun shareFail(code: Int, message: String) {
        mainThreadDispatch(this) { it.shareFail?.invoke(code, message) }
    }

    fun shareSuccess(init: (Int, String) -> Unit) {
        this.shareSuccess = init
    }

    /**
     * Like every other event, this one is dropped when no activity is available.
     */
    override fun shareSuccess(code: Int, message: String) {
        mainThreadDispatch(this) { it.shareSuccess?.invoke(code, message) }
    }

}
