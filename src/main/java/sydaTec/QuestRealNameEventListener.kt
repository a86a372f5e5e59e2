/*
 * Sends a real-name verification request with the current session for EVENT_QUEST_REAL_NAME and
 * acts on the code in the reply; without a session nothing is sent. When the event carries an
 * owner, the listener's fields track one round: the first request shows a progress dialog and
 * posts a 10-second timeout, each request raises verifyCount, and the final branches, onFail and
 * onVerifyTimeout cancel the dialog and zero the count. Code 500204 resends the same event from
 * retryTimer, so these fields are touched from the caller's thread, the timer thread and the HTTP
 * callbacks. Without an owner the request still goes out but its reply is ignored.
 */
package sydaTec

import android.os.Handler
import com.talletra.sdk.common.R
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.URL_VERIFY
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ex.IN_ANOTHER_PLACE_LOGIN
import com.talletra.sdk.common.ex.IN_ANOTHER_PLACE_LOGIN_COM
import com.talletra.sdk.common.ex.LOGIN_FAIL
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.ui.RealNameDialog
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.widget.LyProgressDialog
import ly_login_coreCore5.EventModel
import ly_login_coreCore5.EventListener
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

class QuestRealNameEventListener : EventListener {

    /**
     * Counts requests sent while eventModel.owner is present; 0 marks the start of
     * a round, and every final outcome and the timeout reset it to 0.
     */
    var verifyCount = 0

    /**
     * Posts onVerifyTimeout for the current round. Handler() binds to the Looper of the thread
     * that starts the round; retries come from the timer thread with verifyCount above 0, so they
     * never create one.
     */
    private var handler: Handler? = null

    /**
     * Runs the 2-second retries for code 500204. After cancel a Timer accepts no more tasks, which
     * is why it is set to null right after, letting a later round create a new one.
     */
    var retryTimer: Timer? = null

    /**
     * Progress dialog for a round, built on LoginCore's current activity and set back to null
     * whenever it is cancelled.
     */
    var mProgressDialog: LyProgressDialog? = null

    override fun onEvent(eventModel: EventModel) {
        when (eventModel.name) {
            "EVENT_QUEST_REAL_NAME" -> {
                val sessionValue = session
                sessionValue?.let {
                    val params = HashMap<String, String>()
                    params["session"] = it
                    eventModel.owner?.let {
                        if (verifyCount == 0) {
                            // A timeout that an earlier round left pending is dropped with its
                            // handler, so each round gets its own and no other round's.
                            handler?.removeCallbacksAndMessages(null)
                            handler = null
                            if (handler == null) {
                                handler = Handler()
                                // Reset the progress state after 10 seconds
                                handler?.postDelayed({ onVerifyTimeout(this) }, 10000)
                            }
                            if (mProgressDialog == null)
                                mProgressDialog = LyProgressDialog(LoginCore.instance.activity)
                            if (mProgressDialog?.isShowing == false)
                                mProgressDialog?.show()
                        }
                        verifyCount++
                    }
                    HttpClient.instance.doGet(URL_VERIFY, params, object : HttpCallback {
                        override fun onSuccess(result: String) {
                            // optInt returns 0 when code is missing or not a number, so such a
                            // reply takes the success branch.
                            val code = JSONObject(result).optInt("code")
                            // Without an owner no UI state belongs to the request, so the reply is
                            // dropped.
                            eventModel.owner ?: return
                            when (code) {
                                0 -> {
                                    mProgressDialog?.cancel()
                                    mProgressDialog = null
                                    verifyCount = 0
                                    // Success closes the owner only when it is a RealNameDialog;
                                    // the toast needs a current activity and is skipped without
                                    // one.
                                    if (eventModel.owner is RealNameDialog) {
                                        eventModel.owner.dismiss()
                                    }
                                    val activity = LoginCore.instance.activity
                                        ?: return
                                    Utils.showToast(activity, activity.getString(R.string.verify_success))
                                }
                                500204 -> {
                                    // verifyCount includes the request just answered: the first
                                    // request sets 1 and the retries 2 and 3. So the third 500204
                                    // reply falls through to the failure path, and at most three
                                    // requests go out per round.
                                    if (verifyCount < 3) {
                                        if (retryTimer == null) {
                                            retryTimer = Timer()
                                        }
                                        // The retry calls onEvent with the same event model from
                                        // the timer thread; verifyCount is then above 0, so no new
                                        // dialog or timeout is set up.
                                        retryTimer?.schedule(object : TimerTask() {
                                            override fun run() {
                                                onEvent(eventModel)
                                            }
                                        }, 2000)
                                        return
                                    }
                                    mProgressDialog?.cancel()
                                    mProgressDialog = null
                                    retryTimer?.cancel()
                                    retryTimer = null
                                    verifyCount = 0
                                    val activity = LoginCore.instance.activity
                                        ?: return
                                    Utils.showToast(activity, activity.getString(R.string.verify_failed))
                                }
                                500201 -> {
                                    mProgressDialog?.cancel()
                                    mProgressDialog = null
                                    verifyCount = 0
                                    // When params is null, the dialog's
                                    // submitRealName is called and no toast is shown.
                                    if (eventModel.params == null) {
                                        if (eventModel.owner is RealNameDialog) {
                                            eventModel.owner.submitRealName()
                                        }
                                        return
                                    }
                                    val activity = LoginCore.instance.activity
                                        ?: return
                                    Utils.showToast(activity, activity.getString(R.string.verify_failed))
                                }
                                // This branch leaves the dialog and verifyCount as they are; only
                                // the round's timeout callback, if still pending, clears them.
                                IN_ANOTHER_PLACE_LOGIN, IN_ANOTHER_PLACE_LOGIN_COM -> {
                                    LoginCore.instance.userCallback
                                        ?.logoutSucceed(LyType.IN_ANOTHER_PLACE_LOGIN)
                                }
                                else -> {
                                    mProgressDialog?.cancel()
                                    mProgressDialog = null
                                    verifyCount = 0
                                    val activity = LoginCore.instance.activity
                                        ?: return
                                    Utils.showToast(activity, activity.getString(R.string.verify_failed))
                                }
                            }
                        }

                        override fun onFail(throwable: Throwable) {
                            // As with a reply, a failure without an owner is ignored; otherwise
                            // the round state is reset before the toast.
                            eventModel.owner ?: return
                            mProgressDialog?.cancel()
                            mProgressDialog = null
                            verifyCount = 0
                            LoginCore.instance.activity?.let { activity ->
                                throwable.message?.let { message -> Utils.showToast(activity, message) }
                            }
                            val dialog = eventModel.owner
                            // If the dialog's hasRealName is true, the flow stops after
                            // the toast and loginFail is not reported.
                            if (dialog is RealNameDialog && dialog.hasRealName) {
                                return
                            }
                            LoginCore.instance.clearSession()
                            // throwable.message.toString() passes the text "null" when the
                            // exception has no message.
                            LoginCore.instance.userCallback?.loginFail(LOGIN_FAIL, throwable.message.toString())
                        }
                    })
                }
            }
        }
    }

    companion object {
        /**
         * Runs on the handler's thread 10 seconds after a round starts and ends that round. It
         * drops the dialog and zeros the count, so the next event starts a new round, and it
         * forgets the handler without removing anything, because its own callback has already
         * fired.
         */
        private fun onVerifyTimeout(verify: QuestRealNameEventListener) {
            verify.mProgressDialog?.cancel()
            verify.mProgressDialog = null
            verify.verifyCount = 0
            verify.handler = null
        }
    }
}
