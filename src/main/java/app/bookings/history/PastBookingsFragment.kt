/*
 * Loads the customer's past bookings on every resume and lists them with a BookingListAdapter in
 * past mode, serving as the listener that the adapter's click handlers call. The loading dialog is
 * dismissed on both success and error. The adapter is built only while the fragment is added and
 * has a view. showBookingDetail navigates to MenuLabels.BOOKING_DETAIL with the booking.
 */
package app.bookings.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.screen.BaseFragment
import app.screen.MenuLabels
import io.ralbetia.padamvx.R
import app.model.Booking2
import app.util.AppUtils
import app.registry.ServiceLocator

//Le fragment charge la liste des réservations passées

class PastBookingsFragment: BaseFragment(), BookingActionListener {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return  inflater.inflate(R.layout.fragment_past_bookings, container, false)
    }

    override fun onResume() {
        super.onResume()

            val progressDialog = AppUtils.showLoadingDialog(requireActivity())

            ServiceLocator.api.sendRequest(
                1,
                "get-customer-past-bookings",
                null,
                hashMapOf(
                    "limit" to 10,
                    "offset" to 1,
                ),
                false,
                { data ->
                     progressDialog?.dismiss()
                    // Skips building the adapter when the reply arrives after the fragment was
                    // detached or its view destroyed; the dialog is dismissed either way.
                    if (isAdded && view != null) {
                        showBookings(BookingListAdapter(requireActivity(), this, data.toBookings()))
                    }
                },
                { error, _, _ ->
                    progressDialog?.dismiss()
                    error.handleError()
                }
            )
    }




    override fun onDestroyView() {
        super.onDestroyView()

    }
    override fun showBookingDetail(booking: Booking2) {

        val action = HashMap<String, Any>()
        action["extra-booking-details"] = booking
        action["extra-fragment-name"] = "Fragment_PAST_DETAIL_RIDE"
        AppUtils.navigateFragmentToNode(this, MenuLabels.BOOKING_DETAIL, action)


    }

}
