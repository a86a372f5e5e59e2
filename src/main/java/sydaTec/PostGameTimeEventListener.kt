/*
 * Reports play time on EVENT_POST_GAME_TIME by posting the event's own parameter map to the
 * duration URL, with the current session added to it, and then storing the serverTime field of the
 * answer. Nothing is sent unless both a session and params exist, and a failed request changes
 * nothing.
 */
package sydaTec

import ly_login_coreCore5.EventModel
import ly_login_coreCore5.EventListener
import com.talletra.sdk.common.ex.URL_DURATION
import com.talletra.sdk.common.ex.serverTime
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import org.json.JSONObject

class PostGameTimeEventListener : EventListener {

    override fun onEvent(eventModel: EventModel) {
        when (eventModel.name) {

            // 上报游戏时间
            "EVENT_POST_GAME_TIME" -> {
                session?.let { session ->
                    eventModel.params?.let { paramsMap ->
                        paramsMap["session"] = session

                        // paramsMap is the event's own map, so the session entry added above stays
                        // in it for anything else holding the same Event.
                        HttpClient.instance.doPost(URL_DURATION, paramsMap, object : HttpCallback {
                            override fun onSuccess(result: String) {
                                val json = JSONObject(result)
                                // A missing serverTime field sets it to 0. A failed request leaves
                                // the previous value as it was.
                                serverTime = json.optInt("serverTime")
                            }

                            override fun onFail(throwable: Throwable) {
                            }
                        })
                    }
                }
            }

        }
    }

}
