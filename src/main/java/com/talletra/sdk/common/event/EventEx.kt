/*
 * Parses the anti-addiction game-time JSON and decides whether the session may go on. With time
 * left and inside the allowed window, it shows the addiction dialog, starts the timer and reports
 * login success. Otherwise it shows a hint dialog whose callback clears the session and reports a
 * logout or a login failure. It stores remain, serverTime and interval in shared top-level state.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.R
import com.talletra.sdk.common.ex.remain
import com.talletra.sdk.common.ex.serverTime
import com.talletra.sdk.common.ex.LOGIN_FAIL
import com.talletra.sdk.common.ui.AddictionDialog
import org.json.JSONObject

/**
 * Forwards both arguments unchanged to applyGameTimeInfo.
 */
fun applyGameTime(gameTime: String, session: String) {
    applyGameTimeInfo(gameTime, session)
}

fun applyGameTimeInfo(gameTime: String, session: String) {
    val gameTimeJson = JSONObject(gameTime)
    // optInt and optString do not throw on missing keys; a missing numeric field reads as 0.
    val mTime = gameTimeJson.optInt("remain")
    val mServerTime = gameTimeJson.optInt("serverTime")
    val mIsHoliday = gameTimeJson.optInt("isHoliday")
    val interval = gameTimeJson.optInt("interval")
    val banEnd = gameTimeJson.optString("banEnd")
    val banStart = gameTimeJson.optString("banStart")

    remain = com.talletra.sdk.common.utils.getRemain("SHARE_TIME", mTime, mServerTime)
    serverTime = mServerTime

    // A null remain takes the same path as time remaining; only an exact 0 reaches the limit
    // branch.
    if (remain == null || remain != 0) {
        // 处于允许登录的时间段
        if (com.talletra.sdk.common.utils.Utils.belongCalendar(banStart, banEnd, mServerTime)) {
            val curActivity = LoginCore.instance.activity
            // With no current activity or fragment manager, nothing here runs, so loginSuccess is
            // never reported and the timer is not started.
            curActivity?.run {
                fragmentManager?.run {
                    // 开启定时
                    val addictionDialog = AddictionDialog()
                    addictionDialog.show(this, AddictionDialog::class.java.name)
                    com.talletra.sdk.common.ex.interval = interval
                    LoginCore.instance.startTimer()
                    LoginCore.instance.userCallback?.loginSuccess(session, LoginCore.instance.loginSession, LoginCore.instance.isSaveTag)
                }
            }
        } else {
            val text = LoginCore.instance.activity?.getString(R.string.antiaddiction_timeLimit) ?: ""
            com.talletra.sdk.common.utils.hintDialog(text) {
                LoginCore.instance.clearSession()
                LoginCore.instance.userCallback?.logoutSucceed(com.talletra.sdk.common.middle.LyType.IN_NIGHT)
            }
        }
    } else {
        val curActivity = LoginCore.instance.activity
        curActivity?.run {
            val holidayLimit = if (mIsHoliday == 1) {
                com.talletra.sdk.common.utils.LanguageTipsUtils.antiaddiction_holidayLimit
            } else {
                com.talletra.sdk.common.utils.LanguageTipsUtils.antiaddiction_workdayLimit
            }
            com.talletra.sdk.common.utils.hintDialog(holidayLimit) {
                LoginCore.instance.clearSession()
                LoginCore.instance.userCallback?.loginFail(LOGIN_FAIL, holidayLimit)
            }
            // The session is cleared at once, and again in the dialog callback.
            LoginCore.instance.clearSession()
        }
    }
}
