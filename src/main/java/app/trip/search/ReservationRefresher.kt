package app.trip.search

import app.api.ApiClient
import app.api.CodedErrorForwarder
import app.callback.TripCreator
import app.callback2.SyncStatus
import app.layout.MultiLambda
import app.model.Booking2
import io.sentry.c0
import java.lang.ref.WeakReference

class ReservationRefresher(client: ApiClient) {

    val clientRef: WeakReference<ApiClient> = WeakReference(client)

    val handler: RefreshHandler = RefreshHandler(this)

    /**
     * q starts as an empty Booking2, so the cast in refreshCurrentReservation holds before any
     * booking is stored.
     */
    val refreshState: c0 =
        c0(14).also { it.q = Booking2() }

    val tag: String = ReservationRefresher::class.java.simpleName

    var viewRef: WeakReference<Any>? = null

    fun refreshCurrentReservation() {
        val client = clientRef.get() ?: return
        // Assumes q still holds a Booking2; any other value makes the cast throw.
        val bookingId = (refreshState.q as Booking2).bookingId
        val onSuccess = SyncStatus(3, this)
        // The same error handler is passed to TripCreator and the error forwarder.
        val onError = MultiLambda(14, this)
        // The id is sent as a string parameter.
        val params = hashMapOf<String, Any>("reservation_id" to bookingId.toString())
        client.sendRequest(
            2,
            "get-current-reservation-infos",
            null,
            params,
            false,
            TripCreator(client, bookingId, onSuccess, onError),
            CodedErrorForwarder(onError, 19)
        )
    }

    /** The cancellation reasons last fetched by fetchCancellationReasons. */
    var cancellationReasons: Any? = null

    /**
     * Stops following the ride: pending refreshes are dropped, the screen is let go and an empty
     * booking is held again.
     */
    fun clear() {
        handler.removeMessages(handler.refreshWhat)
        viewRef = null
        refreshState.q = Booking2()
        refreshState.currentInfo = null
    }

    /**
     * Loads the cancellation reasons, keeps them in cancellationReasons, then calls success;
     * failure is called on an error (or when the client is gone).
     */
    fun fetchCancellationReasons(success: () -> Unit, failure: () -> Unit) {
        val client = clientRef.get() ?: return failure()
        client.getCancellationReasons(
            { reasons -> cancellationReasons = reasons; success() },
            { _, _ -> failure() }
        )
    }
}
