/*
 * Fetches play time on EVENT_QUEST_GAME_TIME through a GET to the duration URL that carries only
 * the current session. The raw body is stored in gameTime and its tips field in tips, and then it
 * is handed with the session to applyGameTime. A failed request ends the login instead of
 * retrying.
 */
package sydaTec

import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.event.applyGameTime
import com.talletra.sdk.common.ex.URL_DURATION
import com.talletra.sdk.common.ex.gameTime
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ex.tips
import com.talletra.sdk.common.ex.LOGIN_FAIL
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.utils.Utils
import ly_login_coreCore5.EventModel
import ly_login_coreCore5.EventListener
import org.json.JSONObject

class QuestGameTimeEventListener : EventListener {

    override fun onEvent(eventModel: EventModel) {
        when (eventModel.name) {
            "EVENT_QUEST_GAME_TIME" -> {
                // Reading session once keeps the value sent in the request and the value later
                // passed to applyGameTime the same, even if session changes before the answer
                // arrives.
                val sessionValue = session
                if (sessionValue != null) {
                    val params = HashMap<String, String>()
                    params["session"] = sessionValue
                    HttpClient.instance.doGet(URL_DURATION, params, object : HttpCallback {
                        override fun onSuccess(result: String) {
                            // gameTime is stored before the body is parsed, so it is already set
                            // when JSONObject throws on a body that is not JSON.
                            gameTime = result
                            val json = JSONObject(result)
                            // optInt gives 0 when tips is missing, so a missing field overwrites
                            // any earlier tips value with 0.
                            tips = json.optInt("tips")
                            // applyGameTime gets the unparsed body through gameTime rather than
                            // the JSONObject parsed above.
                            applyGameTime(gameTime!!, sessionValue)
                        }

                        // On failure, toast the message if an activity is present, then call
                        // clearSession and report loginFail with 18302.
                        override fun onFail(throwable: Throwable) {
                            LoginCore.instance.activity?.let { activity ->
                                throwable.message?.let { message -> Utils.showToast(activity, message) }
                            }
                            LoginCore.instance.clearSession()
                            LoginCore.instance.userCallback?.loginFail(LOGIN_FAIL, null)
                        }
                    })
                }
            }
        }
    }
}
