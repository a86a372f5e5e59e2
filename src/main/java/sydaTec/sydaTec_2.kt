package sydaTec

import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.URL_AUTH
import com.talletra.sdk.common.ex.appId
import com.talletra.sdk.common.ex.openId
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.utils.Utils
import sydaTec.ly_login_coreCore5.quadaRex_2
import sydaTec.ly_login_coreCore5.ly_login_coreCore5_2
import org.json.JSONObject

class sydaTec_2 : ly_login_coreCore5_2 {
    override fun sydaTec(eventModel: quadaRex_2) {
        when (eventModel.quadaRex()) {
            // 调用SDK服务器用用登录
            "EVENT_AUTH" -> eventModel.lorvaTia()?.apply {
                    this["appId"] = appId ?: ""
                    HttpClient.getInstance().doPost(URL_AUTH, this, object : HttpCallback {
                        override fun onSuccess(result: String) {
                            val json = JSONObject(result)
                            val sessionValue = json.optString("session")
                            // optString gives an empty string for a missing key, so openId is
                            // overwritten even when the response has no openid.
                            openId = json.optString("openid")
                            LoginCore.ly_login_coreCore18.sydaTec().appRegister(sessionValue)
                        }

                        // The same failure sequence as the other handlers: toast if an activity
                        // exists, call quadaRex, then report loginFail with 18302.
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
