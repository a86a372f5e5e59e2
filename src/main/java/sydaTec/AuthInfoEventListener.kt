/*
 * Handles the EVENT_AUTH_INO event by asking the server for the current session's real-name and
 * anti-addiction state, then routes login to one of three outcomes. It needs a non-null session.
 * It reads verifyLimitLevel, which ConfigEventListener stores from the config reply, so a
 * successful reply does nothing while that level is still null. A user who is verified or exempt
 * goes through gameTime or is reported to userCallback as logged in. A failed request clears the
 * session and reports a login failure.
 */
package sydaTec

import ly_login_coreCore5.EventModel
import ly_login_coreCore5.EventListener
import com.talletra.sdk.common.ex.URL_AUTH_INFO
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ex.verifyLimitLevel
import com.talletra.sdk.common.ex.LOGIN_FAIL
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.ui.RealNameDialog
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.utils.gameTime
import org.json.JSONObject

class AuthInfoEventListener : EventListener {

    override fun onEvent(eventModel: EventModel) {
        when (eventModel.name) {

            "EVENT_AUTH_INO" -> {
                session?.let { session ->
                    val map = mutableMapOf<String, String>()
                    map["session"] = session

                    HttpClient.instance.doGet(URL_AUTH_INFO, map, object : HttpCallback {
                        override fun onSuccess(result: String) {
                            val json = JSONObject(result)
                            // optBoolean and optInt fall back to false and 0, so a reply that
                            // lacks both fields is treated as unverified with addictionStatus 0.
                            val verify = json.optBoolean("verify") // 是否实名
                            val addictionStatus = json.optInt("addictionStatus")
                            val limitLevel = verifyLimitLevel
                            if (limitLevel != null) {
                                // Example: limit level 1 with verify false shows the dialog. Limit
                                // level 0, or verify true, falls through to the addiction check.
                                if (limitLevel.toInt() != 0 && !verify) {
                                    // 需要实名且未实名时弹出实名认证
                                    LoginCore.instance.activity?.fragmentManager?.let {
                                        RealNameDialog().show(it, RealNameDialog::class.java.name)
                                    }
                                } else if (addictionStatus == 0) {
                                    gameTime(session)
                                } else {
                                    // Any addictionStatus other than 0, such as 1, skips gameTime
                                    // and reports success straight away with the stored
                                    // loginSession and isSaveTag.
                                    val loginCore = LoginCore.instance
                                    loginCore.userCallback?.loginSuccess(
                                        session,
                                        loginCore.loginSession,
                                        loginCore.isSaveTag
                                    )
                                }
                            }
                        }

                        override fun onFail(throwable: Throwable) {
                            val loginCore = LoginCore.instance
                            loginCore.activity?.let {
                                throwable.message?.let { it1 -> Utils.showToast(it, it1) }
                            }

                            loginCore.clearSession()
                            loginCore.userCallback?.loginFail(LOGIN_FAIL, null)
                        }
                    })
                }
            }
        }
    }
}
