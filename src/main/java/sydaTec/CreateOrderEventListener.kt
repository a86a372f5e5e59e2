/*
 * Creates a server order for EVENT_CREATE_ORDER and hands the reply to the active payment channel.
 * The event's params are posted unchanged to URL_CREATE_ORDER while a loading dialog shows, and
 * both callbacks stop the dialog first. On success the raw result goes, together with
 * LoginCore.payParams, to the object that ObjectManager finds for LoginCore.currentType. On
 * failure the error is shown as a toast and payFail is called.
 */
package sydaTec

import ly_login_coreCore5.EventModel
import ly_login_coreCore5.EventListener
import com.talletra.sdk.common.build.ObjectManager
import com.talletra.sdk.common.ex.URL_CREATE_ORDER
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.widget.LoadingDialogHelper

class CreateOrderEventListener : EventListener {

    override fun onEvent(eventModel: EventModel) {
        when (eventModel.name) {

            "EVENT_CREATE_ORDER" -> {
                // Null params mean no request and no dialog.
                val paramsMap = eventModel.params
                paramsMap?.let {
                    val activity = LoginCore.instance.activity
                    activity?.let {
                        LoadingDialogHelper.startProgressDialog(it)
                    }

                    HttpClient.instance.doPost(URL_CREATE_ORDER, paramsMap, object : HttpCallback {
                        override fun onSuccess(result: String) {
                            LoadingDialogHelper.stopProgressDialog()

                            val loginCore = LoginCore.instance
                            // If currentType is null or no object is found for it, the result is
                            // dropped without notice once the dialog closes.
                            loginCore.currentType?.let { channel ->
                                ObjectManager.instance.find(channel)?.pay(
                                   loginCore.payParams, result
                                )
                            }
                        }

                        override fun onFail(throwable: Throwable) {
                            LoadingDialogHelper.stopProgressDialog()
                            val loginCore = LoginCore.instance
                            loginCore.activity?.let {
                                throwable.message?.let { it1 -> Utils.showToast(it, it1) }
                            }

                            // payFail receives the throwable's message, which may itself be null.
                            loginCore.userCallback?.payFail(null, throwable.message)
                        }
                    })
                }
            }
        }
    }

}
