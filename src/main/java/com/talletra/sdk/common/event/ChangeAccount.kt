/*
 * Reacts to EVENT_CHANGE_ACCOUNT only while a session exists. It shows an AccountDialog on the
 * current activity, and the dialog's change-account callback asks LoginCore to log out of the
 * channel.
 */
package com.talletra.sdk.common.event

import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.ui.AccountDialog
import ly_login_coreCore5.EventListener
import ly_login_coreCore5.EventModel

class ChangeAccount : EventListener {
    override fun onEvent(eventModel: EventModel) {
        if (eventModel.name == "EVENT_CHANGE_ACCOUNT" && session != null) {
            val dialog = AccountDialog()
            dialog.setChangeAccountCallback {
                LoginCore.instance.channelLogout(null)
            }
            LoginCore.instance.activity?.apply {
                dialog.show(this.fragmentManager, AccountDialog::class.java.name)
            }
        }
    }
}
