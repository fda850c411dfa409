package app.bookings.history

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.model.Booking2
import io.ralbetia.padamvx.R
import org.json.JSONObject

/** The bookings of a bookings-list answer (`{"bookings": [Booking]}`), in the answer's order. */
fun Any?.toBookings(): List<Booking2> {
    val bookings = (this as JSONObject).getJSONArray("bookings")
    return (0 until bookings.length()).map { Booking2(bookings.getJSONObject(it)) }
}

/** Shows the rows of [adapter] in the tab's bookings list. */
fun Fragment.showBookings(adapter: BookingListAdapter) {
    requireView().findViewById<RecyclerView>(R.id.recycler_bookings).adapter = adapter
}
