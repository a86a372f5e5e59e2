/*
 * Handles EVENT_POST_REAL_NAME by adding the current session to the event's params and POSTing
 * them to URL_VERIFY. A failed request only shows a toast. When a response arrives, its code
 * decides the next step. Code 0 dismisses a RealNameDialog owner, then either posts
 * EVENT_QUEST_GAME_TIME or reports login success. The two another-place codes report a logout.
 * Code 500204 reports login success and then posts EVENT_QUEST_REAL_NAME. Any other code reports
 * login success and shows a failure toast.
 */
package sydaTec

import ly_login_coreCore5.Event
import ly_login_coreCore5.EventCenter
import ly_login_coreCore5.EventModel
import ly_login_coreCore5.EventListener
import com.talletra.sdk.common.R
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.URL_VERIFY
import com.talletra.sdk.common.ex.durationLimitLevel
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ex.IN_ANOTHER_PLACE_LOGIN
import com.talletra.sdk.common.ex.IN_ANOTHER_PLACE_LOGIN_COM
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.middle.LyType
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.ui.RealNameDialog
import com.talletra.sdk.common.utils.Utils
import org.json.JSONObject

class RealNameEventListener : EventListener {
    override fun onEvent(eventModel: EventModel) {
        // Other event names are ignored, and nothing is sent unless both session and
        // eventModel.params are non-null.
        when (eventModel.name) {
            "EVENT_POST_REAL_NAME" -> {
                //提交实名认证
                session?.let { session ->
                    val jasonEntity = eventModel.params
                    jasonEntity?.let {
                        // The params map in eventModel is changed in place, and any existing
                        // session entry is overwritten.
                        it["session"] = session
                        HttpClient.instance
                            .doPost(URL_VERIFY, it, object : HttpCallback {
                                // A failure fires no user callback. The toast is skipped when
                                // there is no activity or the throwable's message is null.
                                override fun onFail(throwable: Throwable) {
                                    val activity =
                                        LoginCore.instance.activity
                                    activity?.apply {
                                        throwable.message?.let {
                                            Utils.showToast(this, it)
                                        }
                                    }
                                }
                                override fun onSuccess(json: String) {
                                    //EVENT_POST_REAL_NAME
                                    val jsonObject = JSONObject(json)
                                    // optInt returns 0 when code is missing or not numeric, so a
                                    // response without a code takes the code 0 branch.
                                    val code = jsonObject.optInt("code")
                                    val data = jsonObject.optJSONObject("data")
                                    // status is null when data is absent, but becomes 0 through
                                    // optInt when data exists without addictionStatus.
                                    val status = data?.optInt("addictionStatus")

                                    // hasRealName is set on every response that reaches onSuccess,
                                    // whatever its code.
                                    if (eventModel.owner is RealNameDialog) {
                                        eventModel.owner.hasRealName = true
                                    }

                                    // If owner is null, no code below runs: no callback fires and
                                    // no follow-up event is posted.
                                    eventModel.owner?.let {
                                        when (code) {
                                            0 -> {
                                                if (it is RealNameDialog) {
                                                    it.dismiss()
                                                }
                                                // If durationLimitLevel is null, code 0 ends after
                                                // the dismiss and nothing else happens. Example:
                                                // level 2 with addictionStatus 0 posts
                                                // EVENT_QUEST_GAME_TIME, while level 2 with status
                                                // 1, or level 0, calls loginSuccess.
                                                durationLimitLevel?.let { value ->
                                                    //限制等级非0且状态为0时请求游戏时长，否则回调登录成功
                                                    if (value.toInt() != 0 && status != null && status == 0) {
                                                        EventCenter.post(
                                                            Event(
                                                                "EVENT_QUEST_GAME_TIME"
                                                            )
                                                        )
                                                    } else {
                                                        LoginCore.instance.userCallback
                                                            ?.loginSuccess(
                                                                session,
                                                                LoginCore.instance.loginSession,
                                                                LoginCore.instance.isSaveTag
                                                            )
                                                    }
                                                }
                                            }
                                            // This branch only calls logoutSucceed and never calls
                                            // loginSuccess.
                                            IN_ANOTHER_PLACE_LOGIN, IN_ANOTHER_PLACE_LOGIN_COM -> {
                                                //其他地方登录
                                                LoginCore.instance.userCallback
                                                    ?.logoutSucceed(LyType.IN_ANOTHER_PLACE_LOGIN)
                                            }
                                            // loginSuccess is called before the follow-up event is
                                            // posted. The event carries an empty parameter map and
                                            // the current owner.
                                            500204 -> {
                                                //回调一次登录成功给用户
                                                LoginCore.instance.userCallback
                                                    ?.loginSuccess(
                                                        session,
                                                        LoginCore.instance.loginSession,
                                                        LoginCore.instance.isSaveTag
                                                    )
                                                //弹出实名认证弹窗
                                                EventCenter.post(
                                                    Event(
                                                        "EVENT_QUEST_REAL_NAME",
                                                        HashMap<String, String>(),
                                                        it
                                                    )
                                                )
                                            }
                                            else -> {
                                                // Codes not matched above still call loginSuccess
                                                // before the verify_failed toast is shown.
                                                LoginCore.instance.userCallback
                                                    ?.loginSuccess(
                                                        session,
                                                        LoginCore.instance.loginSession,
                                                        LoginCore.instance.isSaveTag
                                                    )
                                                val activity =
                                                    LoginCore.instance.activity
                                                activity?.apply {
                                                    Utils.showToast(
                                                        this,
                                                        this.getString(R.string.verify_failed)
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            })
                    }
                }
            }
        }
    }
}
