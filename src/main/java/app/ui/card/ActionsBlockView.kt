package app.ui.card

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.booking.BookingState
import app.dispatch.SearchClickListener
import app.home.map.HomeMapFragment
import io.ralbetia.padamvx.R
import java.text.DateFormat

/**
 * The search block over the home map once an end is set: the departure and destination fields
 * and the swap button and, once the search has its parameters (withParameters), the date,
 * passengers and personal items rows and the search button. It replaces what the container held;
 * each control goes through SearchClickListener.
 */
class ActionsBlockView(
    val activity: Activity,
    val fragment: HomeMapFragment,
    container: ViewGroup,
    model: BookingState,
    withParameters: Boolean
) {
    val screenName: String = fragment.screenName

    val rootView: View = LayoutInflater.from(activity).inflate(R.layout.view_search_actions, container, false)

    init {
        container.removeAllViews()
        container.addView(rootView)

        val departure = rootView.findViewById<TextView>(R.id.tv_search_departure)
        departure.text = model.departure?.name ?: ""
        departure.setOnClickListener(SearchClickListener(this, 3))
        val destination = rootView.findViewById<TextView>(R.id.tv_search_destination)
        destination.text = model.destination?.name ?: ""
        destination.setOnClickListener(SearchClickListener(this, 6))
        rootView.findViewById<View>(R.id.btn_search_swap).setOnClickListener(SearchClickListener(this, 5))

        val parameters = rootView.findViewById<View>(R.id.block_search_parameters)
        parameters.visibility = if (withParameters) View.VISIBLE else View.GONE
        if (withParameters) {
            val date = rootView.findViewById<TextView>(R.id.tv_search_date)
            date.text = model.dates.joinToString(", ") {
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(it)
            }
            date.setOnClickListener(SearchClickListener(this, 4))
            val passengers = rootView.findViewById<TextView>(R.id.tv_search_passengers)
            passengers.text = model.seatCount().toString()
            passengers.setOnClickListener(SearchClickListener(this, 1))
            rootView.findViewById<View>(R.id.tv_search_personal_items).setOnClickListener(SearchClickListener(this, 0))
            rootView.findViewById<View>(R.id.btn_search_rides).setOnClickListener(SearchClickListener(this, 2))
        }
    }
}
