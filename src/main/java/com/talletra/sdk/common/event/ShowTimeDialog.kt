/*
 * On EVENT_TIME_DIALOG, shows the time-left warning as a hint with an empty callback, then resets
 * isShowTimeDialog.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.R
import com.talletra.sdk.common.ex.isShowTimeDialog
import com.talletra.sdk.common.ex.tips
import ly_login_coreCore5.EventListener
import ly_login_coreCore5.EventModel

class ShowTimeDialog : EventListener {

    override fun onEvent(eventModel: EventModel) {
        if (eventModel.name == "EVENT_TIME_DIALOG") {
            val text = LoginCore.instance.activity?.getString(R.string.antiaddiction_timeLeft)
            ?.replace("XX", (tips?.div(60)).toString())
            text?.let {
                com.talletra.sdk.common.utils.hintDialog(it) {}
            }
            isShowTimeDialog = false
        }
    }
}
