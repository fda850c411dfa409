/*
 * Lists upcoming rides and opens a booking's details when asked. Each resume shows a loading
 * dialog and requests the next bookings, handing the dialog and this fragment to both callback
 * objects.
 */
package app.bookings.history

import io.ralbetia.padamvx.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.booking.changedate.DispatchingLambda
import app.model.Booking2
import app.registry.ServiceLocator
import app.screen.BaseFragment
import app.screen.MenuLabels
import app.util.AppUtils
import kotlinx.coroutines.sync.c_2

class UpcomingRidesFragment: BaseFragment(), BookingActionListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_rides, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning to this page fetches the bookings again.
        val loadingDialog = AppUtils.showLoadingDialog(requireActivity())
        ServiceLocator.api.let { api ->
            api.getNextBookings(1, c_2(loadingDialog, 6, this),
                DispatchingLambda(loadingDialog, 16, this))
        }
    }

    override fun openBookingDetails(booking: Booking2) {
        val data = HashMap<String, String>()
        // The booking travels as its JSON text, along with a marker naming the origin screen.
        data["extra-booking"] = booking.json.toString()
        data["extra-origin-activity"] = "UpcomingRideActivity"
        AppUtils.navigateFragmentToNode(this, MenuLabels.BOOKING_DETAILS, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
