/*
 * Reports a local payment record to URL_ORDER_REPORT for EVENT_LOCAL_ORDER_REPORT, posting the
 * event's params as they are, and ignores a successful reply.
 */
package sydaTec

import ly_login_coreCore5.EventModel
import ly_login_coreCore5.EventListener
import com.talletra.sdk.common.ex.URL_ORDER_REPORT
import com.talletra.sdk.common.ex.openId
import com.talletra.sdk.common.innerCall.HttpCallback
import com.talletra.sdk.common.net.HttpClient
import com.talletra.sdk.common.utils.addOrderEventAppend
import org.json.JSONObject

class LocalOrderReportEventListener : EventListener {

    override fun onEvent(eventModel: EventModel) {
        when (eventModel.name) {

            //支付上报
            "EVENT_LOCAL_ORDER_REPORT" -> {
                val map = eventModel.params
                map?.let { paramsMap ->
                    HttpClient.instance.doPost(URL_ORDER_REPORT, paramsMap, object : HttpCallback {
                        override fun onSuccess(result: String) {
                        }

                        override fun onFail(throwable: Throwable) {
                            // On failure the params are passed to addOrderEventAppend on a new
                            // JSONObject, but only when openId is set; otherwise nothing is done
                            // with them.
                            if (openId != null) {
                                JSONObject().addOrderEventAppend(paramsMap)
                            }
                        }
                    })
                }
            }
        }
    }
}
