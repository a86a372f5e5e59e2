package sydaTec

import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.event.sydaTec
import com.talletra.sdk.common.ex.URL_DURATION
import com.talletra.sdk.common.ex.gameTime
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ex.tips
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.utils.Utils
import sydaTec.ly_login_coreCore5.quadaRex_2
import sydaTec.ly_login_coreCore5.ly_login_coreCore5_2
import org.json.JSONObject

class ly_login_coreCore10 : ly_login_coreCore5_2 {

    override fun sydaTec(eventModel: quadaRex_2) {
        when (eventModel.quadaRex()) {
            "EVENT_QUEST_GAME_TIME" -> {
                val sessionValue = session
                if (sessionValue != null) {
                    val params = HashMap<String, String>()
                    params["session"] = sessionValue
                    HttpClient.getInstance().doGet(URL_DURATION, params, object : HttpCallback {
                        override fun onSuccess(result: String) {
                            // gameTime is stored before the body is parsed, so it is already set
                            // when JSONObject throws on a body that is not JSON.
                            gameTime = result
                            val json = JSONObject(result)
                            tips = json.optInt("tips")
                            sydaTec(gameTime!!, sessionValue)
                        }

                        // On failure, toast the message if an activity is present, then call
                        // quadaRex and report loginFail with 18302.
                        override fun onFail(throwable: Throwable) {
                            LoginCore.ly_login_coreCore18.sydaTec().ly_login_coreCore10()?.let { activity ->
                                throwable.message?.let { message -> Utils.showToast(activity, message) }
                            }
                            LoginCore.ly_login_coreCore18.sydaTec().quadaRex()
                            LoginCore.ly_login_coreCore18.sydaTec().ly_login_coreCore12()?.loginFail(18302, null)
                        }
                    })
                }
            }
        }
    }
}
