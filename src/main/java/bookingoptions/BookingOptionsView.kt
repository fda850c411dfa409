package bookingoptions

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.model.Booking2
import app.territory.TerritoryManager
import com.google.android.material.button.MaterialButton
import io.ralbetia.padamvx.R
import options.OptionsListener

/**
 * A block of a booked ride's sheet, in container, in one of two forms. Built with a booking: the
 * booking's tags (one label per kind of seat booked), which bind refills. Built with a listener:
 * the booking options' buttons (change the date, the passengers when the territory allows it,
 * cancel), each telling the listener; the button's tag is its analytics label.
 */
class BookingOptionsView {
    val context: Context
    val container: ViewGroup
    var listener: OptionsListener? = null

    /** The labels shown, one per tag. */
    val tags = ArrayList<String>()

    constructor(context: Context, container: ViewGroup, booking: Booking2?) {
        this.context = context
        this.container = container
        if (booking != null) bind(booking)
    }

    constructor(context: Context, container: ViewGroup, listener: OptionsListener?, booking: Booking2?) {
        this.context = context
        this.container = container
        this.listener = listener
        if (booking != null) bind(booking)
        container.removeAllViews()
        addOption(R.string.EDIT_DATE) { it.onEditDateRequested() }
        if (TerritoryManager.current.booking.changeBookingSeats.enabled) {
            addOption(R.string.EDIT_PASSENGERS) { it.onEditPassengersRequested() }
        }
        addOption(R.string.CANCEL_RIDE) { it.onCancelRideClicked() }
        container.visibility = View.VISIBLE
    }

    /** Shows booking's tags in place of the ones shown. */
    fun bind(booking: Booking2) {
        tags.clear()
        if (booking.requestedSeats > 0) tags.add("${booking.requestedSeats} ${context.getString(R.string.STANDARD_SEATS)}")
        if (booking.accessExtras.requestedAccessSeats > 0) {
            tags.add("${booking.accessExtras.requestedAccessSeats} ${context.getString(R.string.ACCESS_SEATS)}")
        }
        container.removeAllViews()
        for (tag in tags) {
            container.addView(TextView(context).apply { text = tag })
        }
        container.visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun addOption(label: Int, action: (OptionsListener) -> Unit) {
        val button = MaterialButton(context)
        button.text = context.getString(label)
        button.tag = context.getString(label)
        button.setOnClickListener { listener?.let(action) }
        container.addView(button, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }
}
