/*
 * Sends an order request to URL_ORDER for EVENT_ORDER, but only while a session exists. The
 * request body is built here rather than taken from eventModel.params. Both the response and any
 * failure are discarded, so callers get no result back.
 */
package sydaTec

import ly_login_coreCore5.EventModel
import ly_login_coreCore5.EventListener
import com.talletra.sdk.common.ex.URL_ORDER
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient

class OrderEventListener : EventListener {

    override fun onEvent(eventModel: EventModel) {
        when (eventModel.name) {

            "EVENT_ORDER" -> {

                session?.let {
                    val map = mutableMapOf<String, String>()
                    map["session"] = it
                    // Apart from session, every key is sent with an empty value.
                    map["appId"] = ""
                    map["appOrderId"] = ""
                    map["attach"] = ""
                    map["createIp"] = ""
                    map["deviceInfo"] = ""
                    map["deviceType"] = ""
                    map["notifyUri"] = ""
                    map["payMethod"] = ""
                    map["productId"] = ""
                    map["productName"] = ""
                    map["redirectUri"] = ""
                    map["totalFee"] = ""

                    HttpClient.instance.doPost(URL_ORDER, map, object : HttpCallback {
                        override fun onSuccess(result: String) {
                        }

                        override fun onFail(throwable: Throwable) {
                        }

                    })

                }
            }

        }
    }

}
