package app.booking.changedate

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import app.model.Booking
import app.pickers.PickerView
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.changebooking.ChangeBookingDatePropositionsActivity
import io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.changebooking.ChangeBookingDateSearchActivity
import java.util.Date
import reasons.CancellationReasonForm
import app.util.AppUtils

/**
 * Two-argument callback of a booking change; kind picks the behaviour, and first, second and
 * third are cast to what that kind needs.
 *
 * Kind 1, the error of a cancellation: first is the loading dialog and second the cancellation
 * form (its context shows the message). Kind 2, the answer of a change-booking search: first is
 * the loading dialog, second the search screen and third the date and time searched; the
 * propositions screen opens with the rides proposed.
 */
class BookingDateLambda(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            1 -> {
                val message = p1 as String
                (first as Dialog).dismiss()
                val context = (second as CancellationReasonForm).context as Context
                AppUtils.showErrorDialog(context, message, negativeText = context.getString(R.string.ACTION_OK))
            }
            else -> {
                val request = p1 as Booking
                val rides = p2 as List<*>
                (first as Dialog).dismiss()
                val activity = second as ChangeBookingDateSearchActivity
                val extras = HashMap<String, Any>()
                extras["extra-test"] = activity.booking
                extras["extra-request-id"] = request.id
                extras["extra-propositions"] = ArrayList(rides)
                extras["extra-date-search"] = third as Date
                extras["extra-restriction-type"] =
                    (activity.changeTimeView.timePickerView as PickerView).timeRestrictionType()
                val intent = Intent(activity as Activity, ChangeBookingDatePropositionsActivity::class.java)
                intent.putExtra("extra-hashmap", extras)
                activity.startActivity(intent)
            }
        }
        return Unit
    }
}
