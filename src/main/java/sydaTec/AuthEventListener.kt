/*
 * Handles EVENT_AUTH by posting the event's own parameter map, with the app id added, to the auth
 * endpoint. A successful reply stores the returned openid globally and passes the returned session
 * to LoginCore.appRegister. A failed request shows the error, clears the session and reports a
 * login failure to the user callback.
 */
package sydaTec

import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.URL_AUTH
import com.talletra.sdk.common.ex.appId
import com.talletra.sdk.common.ex.openId
import com.talletra.sdk.common.ex.LOGIN_FAIL
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.utils.Utils
import ly_login_coreCore5.EventModel
import ly_login_coreCore5.EventListener
import org.json.JSONObject

class AuthEventListener : EventListener {
    override fun onEvent(eventModel: EventModel) {
        when (eventModel.name) {
            // 调用SDK服务器用用登录
            "EVENT_AUTH" -> eventModel.params?.apply {
                    // The event's params map is itself changed and then sent. With null params the
                    // apply block is skipped, so no request is made, and a null appId is sent as
                    // an empty string.
                    this["appId"] = appId ?: ""
                    HttpClient.instance.doPost(URL_AUTH, this, object : HttpCallback {
                        override fun onSuccess(result: String) {
                            val json = JSONObject(result)
                            // optString yields an empty string for a missing key, so a reply
                            // without session or openid still calls appRegister, with an empty
                            // session and openId set to empty.
                            val sessionValue = json.optString("session")
                            openId = json.optString("openid")
                            LoginCore.instance.appRegister(sessionValue)
                        }

                        // The same failure sequence as the other handlers: toast if an activity
                        // exists, clear the session, then report loginFail with 18302.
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
