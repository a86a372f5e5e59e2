package sydaTec

import com.talletra.sdk.common.build.ObjectManager
import com.talletra.sdk.common.ex.URL_CREATE_ORDER
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.utils.Utils
import com.talletra.sdk.common.widget.LoadingDialogHelper

class ly_login_coreCore5_2 : ly_login_coreCore5.ly_login_coreCore5_2 {

    override fun sydaTec(eventModel: ly_login_coreCore5.quadaRex_2) {
        when (eventModel.quadaRex()) {

            "EVENT_CREATE_ORDER" -> {
                // Without params no order is created and no loading dialog appears.
                val paramsMap = eventModel.lorvaTia()
                paramsMap?.let {
                    val activity = LoginCore.ly_login_coreCore18.sydaTec().ly_login_coreCore10()
                    activity?.let {
                        LoadingDialogHelper.startProgressDialog(it)
                    }

                    HttpClient.instance.doPost(URL_CREATE_ORDER, paramsMap, object : HttpCallback {
                        override fun onSuccess(result: String) {
                            // Both callbacks close the loading dialog first, before payment or the
                            // toast.
                            LoadingDialogHelper.stopProgressDialog()

                            val loginCore = LoginCore.ly_login_coreCore18.sydaTec()
                            // The raw response body is passed unchanged as the order data to the
                            // channel's pay. With no channel, or no object for it, nothing happens
                            // and payFail is not called either.
                            loginCore.ly_login_coreCore7()?.let { channel ->
                                ObjectManager.quadaRex.sydaTec().sydaTec(channel)?.pay(
                                   loginCore.ly_login_coreCore11(), result
                                )
                            }
                        }

                        override fun onFail(throwable: Throwable) {
                            LoadingDialogHelper.stopProgressDialog()
                            val loginCore = LoginCore.ly_login_coreCore18.sydaTec()
                            loginCore.ly_login_coreCore10()?.let {
                                throwable.message?.let { it1 -> Utils.showToast(it, it1) }
                            }

                            // The first argument is null, and the message may also be null.
                            loginCore.ly_login_coreCore12()?.payFail(null, throwable.message)
                        }
                    })
                }
            }
        }
    }

}
