/*
 * Main-thread Handler that asks the weakly held ReservationRefresher to refresh its current
 * reservation when a message's what equals refreshWhat, and ignores other messages.
 */
package app.trip.search

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

class RefreshHandler(service: ReservationRefresher) : Handler(Looper.getMainLooper()) {

    val serviceRef: WeakReference<ReservationRefresher> =
        WeakReference(service)

    val refreshWhat: Int = 1

    override fun handleMessage(msg: Message) {
        if (msg.what == refreshWhat) {
            serviceRef.get()?.refreshCurrentReservation()
        }
    }
}
