/*
 * Loads per-app configuration for EVENT_CONFIG and then chains into the auth flow. It sends appId,
 * or an empty string when none is set, to URL_CONFIG while a loading dialog shows. It writes
 * durationLimitLevel, verifyLimitLevel and WX_APP_ID into shared globals that later listeners such
 * as AuthInfoEventListener read, and only then posts EVENT_AUTH carrying the original params. On
 * failure it shows the error and reports loginFail without posting anything further.
 */
package sydaTec

import ly_login_coreCore5.Event
import ly_login_coreCore5.EventCenter
import ly_login_coreCore5.EventModel
import ly_login_coreCore5.EventListener
import com.talletra.sdk.common.ex.URL_CONFIG
import com.talletra.sdk.common.ex.appId
import com.talletra.sdk.common.ex.durationLimitLevel
import com.talletra.sdk.common.ex.verifyLimitLevel
import com.talletra.sdk.common.ex.WX_APP_ID
import com.talletra.sdk.common.ex.LOGIN_FAIL
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.widget.LoadingDialogHelper
import org.json.JSONObject

class ConfigEventListener : EventListener {

    override fun onEvent(eventModel: EventModel) {
        when (eventModel.name) {

            "EVENT_CONFIG" -> {
                val activity = LoginCore.instance.activity
                activity?.let {
                    LoadingDialogHelper.startProgressDialog(it)
                }

                val map = mutableMapOf<String, String>()
                map["appId"] = appId ?: ""

                HttpClient.instance.doGet(URL_CONFIG, map, object : HttpCallback {
                    override fun onSuccess(result: String) {
                        val json = JSONObject(result)
                        val payWeixinAppId = json.optString("payWeixinAppId")
                        // optInt yields 0 for a missing key, so an absent level stores 0 rather
                        // than keeping the previous value.
                        durationLimitLevel = json.optInt("durationLimitLevel") // 可玩时长限制等级
                        verifyLimitLevel = json.optInt("verifyLimitLevel") // 实名认证限制等级
                        WX_APP_ID = payWeixinAppId

                        // EVENT_AUTH is posted only after the globals above are written. With null
                        // params no auth event follows.
                        eventModel.params?.let { paramsMap ->
                            EventCenter.post(
                                Event("EVENT_AUTH", paramsMap)
                            )
                        }
                    }

                    override fun onFail(throwable: Throwable) {
                        val loginCore = LoginCore.instance
                        loginCore.activity?.let {
                            throwable.message?.let { it1 -> Utils.showToast(it, it1) }
                        }

                        // Unlike the auth failure path, the session is left untouched here.
                        loginCore.userCallback?.loginFail(LOGIN_FAIL, null)
                    }
                })

            }

        }
    }
}
