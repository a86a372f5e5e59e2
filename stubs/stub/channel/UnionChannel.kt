// Stand-in for the union channel's own SDK module: the class that UnionChannelType.UNION names by
// getPath() and BuilderEntity loads by class name. It inits (like a real channel SDK, reporting on
// the main looper), signs in the account its login input names, bills (unpaid unless a test sets
// paid), logs out and exits, answers channel operations and store review from their input, and
// records the lifecycle and other calls it gets.
package stub.channel

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.talletra.sdk.common.business.LifeCoreBusiness
import com.talletra.sdk.common.ex.SCORE_FAIL
import com.talletra.sdk.common.ex.SCORE_SUCCEED
import com.talletra.sdk.common.ex.appId
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.extension.AbstractCoreBusinessMiddleware
import com.talletra.sdk.common.extension.ChannelOperationMiddleware
import com.talletra.sdk.common.extension.LongPermissionMiddleware
import com.talletra.sdk.common.extension.ScoreBusinessMiddleware
import ly_login_coreCore5.Event
import ly_login_coreCore5.EventCenter
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

class UnionChannel : AbstractCoreBusinessMiddleware(), LifeCoreBusiness, ChannelOperationMiddleware,
    ScoreBusinessMiddleware, LongPermissionMiddleware {
    /** The channel's billing answer: unpaid, unless a test sets it. */
    var paid = false

    /** Every call this module got, in order, e.g. "onPause" or "reportUserInfo:{...}". */
    val calls = CopyOnWriteArrayList<String>()

    private var account: String? = null

    /** Succeeds when the game gave its channel app id, as a channel SDK needs its configuration. */
    override fun init() {
        calls += "init"
        Handler(Looper.getMainLooper()).post {
            if (!appId.isNullOrBlank()) {
                initCallback?.succeed()
                userCallback?.initSucceed()
            } else {
                initCallback?.fail("union: no app id")
                userCallback?.initFail(18301, "union: no app id")
            }
        }
    }

    /**
     * Input: a map with "account" (and "saveType", the type to save the session under); no input
     * signs in this device's guest account; false stands for the player cancelling.
     */
    override fun login() {
        if (loginParams == false) {
            loginCallback?.loginCancel()
            return
        }
        val params = loginParams as? Map<*, *>
        val name = params?.get("account") as? String
            ?: "guest-" + (Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: "device")
        account = name
        val saveType = params?.get("saveType") as? String
        loginCallback?.loginSucceed("union", JSONObject().put("uid", name).toString(), saveType, saveType != null)
    }

    /** backgroundParams is the order the SDK server created; a paid order is reported to the server. */
    override fun pay() {
        calls += "pay"
        val order = JSONObject(backgroundParams as String)
        val orderId = order.getString("unionOrderId")
        if (!paid) {
            userCallback?.payFail(UNPAID, "order $orderId unpaid")
            return
        }
        val params = hashMapOf("unionOrderId" to orderId)
        session?.let { params["session"] = it }
        EventCenter.post(Event("EVENT_LOCAL_ORDER_REPORT", params))
        userCallback?.paySuccess(order.toString())
    }

    /** Fails with nobody signed in; logoutParams false stands for the player declining. */
    override fun logout() {
        when {
            account == null -> logoutCallback?.exitFail()
            logoutParams == false -> logoutCallback?.exitCancel()
            else -> {
                account = null
                logoutCallback?.exitSuccess()
            }
        }
    }

    override fun reportUserInfo(params: Any?) {
        calls += "reportUserInfo:$params"
    }

    override fun channelExit() {
        calls += "channelExit"
        userCallback?.exit()
    }

    override fun channelOperation(operation: Any?, params: Any?): String =
        JSONObject().put("operation", operation).put("params", params).put("account", account).toString()

    override fun score() {
        if (account != null) userCallback?.score(SCORE_SUCCEED, "reviewed by $account")
        else userCallback?.score(SCORE_FAIL, "nobody signed in")
    }

    override fun onCreate(savedInstanceState: Bundle?) { calls += "onCreate" }
    override fun onStart() { calls += "onStart" }
    override fun onRestart() { calls += "onRestart" }
    override fun onResume() { calls += "onResume" }
    override fun onPause() { calls += "onPause" }
    override fun onStop() { calls += "onStop" }
    override fun onDestroy() { calls += "onDestroy" }
    override fun onNewIntent(intent: Intent?) { calls += "onNewIntent" }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        calls += "onActivityResult:$requestCode"
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        calls += "onRequestPermissionsResult:$requestCode"
    }

    companion object {
        /** The billing answer's code for an order that was not paid. */
        const val UNPAID = 402
    }
}
