package sydaTec

import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.openId
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.utils.addEventAppend
import com.talletra.sdk.common.utils.cleanEvent
import com.talletra.sdk.common.utils.questEvent
import sydaTec.ly_login_coreCore5.quadaRex_2
import sydaTec.ly_login_coreCore5.ly_login_coreCore5_2
import org.json.JSONObject
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ly_login_coreCore12 : ly_login_coreCore5_2 {

    override fun sydaTec(eventModel: quadaRex_2) {
        when (eventModel.quadaRex()) {
            "EVENT_INIT" -> {
                // Two worker threads; the first report runs 60 s after init, then every 60 s.
                LoginCore.ly_login_coreCore18.sydaTec().sydaTec(ScheduledThreadPoolExecutor(2))
                LoginCore.ly_login_coreCore18.sydaTec().ly_login_coreCore9()
                        ?.scheduleAtFixedRate({ reportLocalOrders() }, 60, 60, TimeUnit.SECONDS)
            }
        }
    }

    companion object {
        // Reports the cached orders of the current user and keeps the cached orders of other users
        private fun reportLocalOrders() {
            // Cached orders are JSON objects joined by "&"; a blank value means nothing is cached.
            val share = questEvent("SHARE_ORDER")
            if (share.isNullOrBlank()) return
            cleanEvent("SHARE_ORDER")
            openId?.apply {
                val history =
                        share.split("&")
                                .map { JSONObject(it) }
                                .filter { it["OPEN_ID"].toString() == this }
                                .map { it["ORDER_ID"].toString() }
                if (history.isNotEmpty()) {
                    history.forEach { orderId ->
                        val params = HashMap<String, String>()
                        // Without a session, the report is sent with only unionOrderId.
                        session?.let {
                            params["session"] = it
                        }
                        params["unionOrderId"] = orderId
                        ly_login_coreCore5.sydaTec_2.quadaRex.quadaRex(
                                quadaRex_2("EVENT_LOCAL_ORDER_REPORT", params)
                        )
                    }
                }
                // Entries of other users are parsed again and appended back one at a time after
                // the clear above.
                share.split("&")
                        .map { JSONObject(it) }
                        .filter { it["OPEN_ID"].toString() != this }
                        .forEach { object_ ->
                            addEventAppend(object_, "SHARE_ORDER")
                        }
            }
        }
    }
}
