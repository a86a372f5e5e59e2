/*
 * On EVENT_TIME_GAME_FINISH, shows the time-left text with XX set to 0. The hint dialog's callback
 * clears the session and reports a NO_TIME logout.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.R
import com.talletra.sdk.common.ex.isShowTimeDialog
import ly_login_coreCore5.EventListener
import ly_login_coreCore5.EventModel

class GameTimeFinish : EventListener {

    override fun onEvent(eventModel: EventModel) {
        if (eventModel.name == "EVENT_TIME_GAME_FINISH") {
            val text = LoginCore.instance.activity?.getString(R.string.antiaddiction_timeLeft)
            ?.replace("XX", 0.toString())
            text?.let { textSafe ->
                com.talletra.sdk.common.utils.hintDialog(textSafe) {
                    LoginCore.instance.clearSession()
                    LoginCore.instance.userCallback?.logoutSucceed(com.talletra.sdk.common.middle.LyType.NO_TIME)
                }
            }
            // This is reset even when there is no activity and no dialog was shown.
            isShowTimeDialog = false
        }
    }
}
