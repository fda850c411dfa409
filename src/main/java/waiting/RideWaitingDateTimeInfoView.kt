package waiting

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import P2.DateFormatter
import io.ralbetia.padamvx.R
import java.util.Date

/**
 * The waiting block of the followed ride, inside container: the minutes left, or the confirmed
 * pickup time once the driver confirmed it, and the planned pickup time.
 */
class RideWaitingDateTimeInfoView(val context: Context, container: ViewGroup) {
    val mView: View = container

    /** Set once the confirmed pickup time is shown. */
    var isPickupConfirmed = false

    /** Shows the planned pickup time; a null date leaves it empty. */
    fun bindPickupDate(pickupDate: Date?) {
        mView.findViewById<TextView>(R.id.tv_pickup_time)?.text = DateFormatter.formatTime(pickupDate)
    }
}
