/*
 * On EVENT_POST_GAME_INTERVAL, checks the stored serverTime against the ban window in the stored
 * gameTime JSON. Outside the allowed period, the hint's callback clears the session and reports an
 * IN_NIGHT logout.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.R
import com.talletra.sdk.common.ex.gameTime
import com.talletra.sdk.common.ex.serverTime
import ly_login_coreCore5.EventListener
import ly_login_coreCore5.EventModel
import org.json.JSONObject

class TimeBroad : EventListener {

    override fun onEvent(eventModel: EventModel) {
        if (eventModel.name == "EVENT_POST_GAME_INTERVAL") {
            val gameTimeJson = gameTime?.let { JSONObject(it) }
            val banEnd = gameTimeJson?.optString("banEnd")
            val banStart = gameTimeJson?.optString("banStart")
            // optString never returns null, so both bounds are null only when gameTime is unset.
            // The check is skipped then, and also when serverTime is null.
            if (banEnd != null && banStart != null) {
                serverTime?.toInt()?.let {
                    if (!com.talletra.sdk.common.utils.Utils.belongCalendar(banStart, banEnd, it)) {
                        val text = LoginCore.instance.activity?.getString(R.string.antiaddiction_timeLimit) ?: ""
                        com.talletra.sdk.common.utils.hintDialog(text) {
                            LoginCore.instance.clearSession()
                            LoginCore.instance.userCallback?.logoutSucceed(com.talletra.sdk.common.middle.LyType.IN_NIGHT)
                        }
                    }
                }
            }
        }
    }

}
