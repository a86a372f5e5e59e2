/*
 * On EVENT_INIT, starts a two-thread scheduled executor held on LoginCore that runs
 * reportLocalOrders every 60 seconds, the first run after 60 seconds. Each run reads the cached
 * SHARE_ORDER string and clears it. It then posts one EVENT_LOCAL_ORDER_REPORT event for each
 * order of the signed-in openId and appends the orders of other openIds back to the cache.
 */
package sydaTec

import ly_login_coreCore5.Event
import ly_login_coreCore5.EventCenter
import com.talletra.sdk.common.event.LoginCore
import com.talletra.sdk.common.ex.openId
import com.talletra.sdk.common.ex.session
import com.talletra.sdk.common.utils.addEventAppend
import com.talletra.sdk.common.utils.cleanEvent
import com.talletra.sdk.common.utils.questEvent
import ly_login_coreCore5.EventModel
import ly_login_coreCore5.EventListener
import org.json.JSONObject
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class InitEventListener : EventListener {

    override fun onEvent(eventModel: EventModel) {
        when (eventModel.name) {
            "EVENT_INIT" -> {
                LoginCore.instance.extraExecutor = ScheduledThreadPoolExecutor(2)
                LoginCore.instance.extraExecutor
                        ?.scheduleAtFixedRate({ reportLocalOrders() }, 60, 60, TimeUnit.SECONDS)
            }
        }
    }

    companion object {
        // Reports the cached orders of the current user and keeps the cached orders of other users
        private fun reportLocalOrders() {
            // Cached orders are JSON objects each ending in "&"; blank pieces are skipped. While
            // nobody is signed in, every order stays cached.
            val share = questEvent("SHARE_ORDER")
            if (share.isNullOrBlank() || openId == null) return
            // The cache is cleared before parsing so the re-append at the end rebuilds it with
            // only the other users' orders; without the clear those orders would be stored twice.
            cleanEvent("SHARE_ORDER")
            openId?.apply {
                // Inside apply, this is the openId string. Example: share
                // {"OPEN_ID":"a","ORDER_ID":"1"}&{"OPEN_ID":"b","ORDER_ID":"2"}& with openId a
                // splits into three pieces, drops the blank last one and yields history [1], and
                // order 2 is written back below.
                val history =
                        share.split("&").filter { it.isNotBlank() }
                                .map { JSONObject(it) }
                                .filter { it["OPEN_ID"].toString() == this }
                                .map { it["ORDER_ID"].toString() }
                if (history.isNotEmpty()) {
                    history.forEach { orderId ->
                        val params = HashMap<String, String>()
                        session?.let {
                            params["session"] = it
                        }
                        params["unionOrderId"] = orderId
                        EventCenter.post(
                                Event("EVENT_LOCAL_ORDER_REPORT", params)
                        )
                    }
                }
                share.split("&").filter { it.isNotBlank() }
                        .map { JSONObject(it) }
                        .filter { it["OPEN_ID"].toString() != this }
                        .forEach { object_ ->
                            object_.addEventAppend("SHARE_ORDER")
                        }
            }
        }
    }
}
