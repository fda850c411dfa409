/*
 * Gathers the outcomes of several booking validations that answer separately, and reports once all
 * of them have answered. Each constructor fixes kind: 0 for success, 1 for failure, 2 for failure
 * inside VelbeBexActivity. All collectors built for one batch share the results map and the
 * bookings list, so each invocation adds one entry. The final report runs when the size of results
 * reaches the size of the target.
 */
package app.api

import app.model.Booking2
import app.model.Ride
import app.util.AppUtils
import androidx.appcompat.app.AlertDialog
import app.util3.DateParser
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.payment.velbebex.VelbeBexActivity
import kotlin.jvm.internal.Lambda

/**
 * Implements a two-argument function, so it fits where ApiClient expects (Any?, Any?) -> Any?
 * callbacks; super(2) sets that arity.
 */
class BookingCollector : Lambda<Any?>, Function2<Any?, Any?, Any?> {

    private val kind: Int
    private val results: HashMap<Any, Boolean>
    private val booking: Ride
    private val target: Any
    private val bookings: ArrayList<Booking2>
    private val callback: Any

    constructor(
        results: HashMap<Any, Boolean>,
        booking: Ride,
        bookings: ArrayList<Booking2>,
        target: HashMap<*, *>,
        callback: (Any?, Any?, Any?) -> Any?
    ) : super(2) {
        this.kind = 0
        this.results = results
        this.booking = booking
        this.bookings = bookings
        this.target = target
        this.callback = callback
    }

    constructor(
        results: HashMap<Any, Boolean>,
        booking: Ride,
        target: HashMap<*, *>,
        callback: (Any?, Any?, Any?) -> Any?,
        bookings: ArrayList<Booking2>
    ) : super(2) {
        this.kind = 1
        this.results = results
        this.booking = booking
        this.target = target
        this.callback = callback
        this.bookings = bookings
    }

    constructor(
        results: HashMap<Any, Boolean>,
        booking: Ride,
        target: VelbeBexActivity,
        bookings: ArrayList<Booking2>,
        callback: AlertDialog
    ) : super(2) {
        this.kind = 2
        this.results = results
        this.booking = booking
        this.target = target
        this.bookings = bookings
        this.callback = callback
    }

    /**
     * reason holds a Booking2 for kind 0 and an error message String for kinds 1 and 2.
     */
    override operator fun invoke(reason: Any?, success: Any?): Any? {
        val result: String
        when (this.kind) {
            0 -> {
                val booking2 = reason as Booking2
                this.results.put(DateParser.parse(this.booking.pickupTime), true)
                this.bookings.add(booking2)
                // Example with two rides in target: a first success makes the size 1, so nothing
                // is reported. A later failure makes it 2, and the callback receives results,
                // bookings and that failure's message; success passes null as the message.
                if (this.results.size == (this.target as HashMap<*, *>).size) {
                    (this.callback as (Any?, Any?, Any?) -> Any?)(this.results, this.bookings, null)
                }
            }
            1 -> {
                result = reason as String
                this.results.put(DateParser.parse(this.booking.pickupTime), false)
                if (this.results.size == (this.target as HashMap<*, *>).size) {
                    (this.callback as (Any?, Any?, Any?) -> Any?)(this.results, this.bookings, result)
                }
            }
            else -> {
                result = reason as String
                // Kind 2 keys results by the Ride itself and compares against the activity's
                // rides. On the last answer it hands bookings to the activity, runs
                // prepareBookings, shows the message with an OK button and dismisses the
                // AlertDialog held in callback.
                this.results.put(this.booking, false)
                if (this.results.size == (this.target as VelbeBexActivity).rides.size) {
                    val activity = this.target as VelbeBexActivity
                    activity.bookings = this.bookings
                    VelbeBexActivity.prepareBookings(activity)
                    AppUtils.showErrorDialog(
                        this.target as VelbeBexActivity, result, null, (target as VelbeBexActivity).getString(R.string.ACTION_OK), null, null
                    )
                    (this.callback as AlertDialog).dismiss()
                }
            }
        }
        return Unit
    }
}
