package ly_login_coreCore5

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * An event: its name, an optional parameter map and an optional owner (e.g. the dialog that
 * raised it). Listeners receive it typed as EventModel.
 */
class Event(val name: String, val params: HashMap<String, String>? = null, val owner: Any? = null)

typealias EventModel = Event

interface EventListener {
    fun onEvent(eventModel: EventModel)
}

/**
 * Hands every posted event to every registered listener, on the main thread: a post from another
 * thread is handed to the main looper.
 */
object EventCenter {
    private val listeners = CopyOnWriteArrayList<EventListener>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun register(listener: EventListener) {
        listeners.add(listener)
    }

    fun post(event: Event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listeners.forEach { it.onEvent(event) }
        } else {
            mainHandler.post { listeners.forEach { it.onEvent(event) } }
        }
    }
}
