package passengers

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v4.media.session.a_2
import app.territory.TerritoryManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import io.ralbetia.padamvx.R
import ride.details.RideDetailsSheet

/**
 * The sheet offered over a booked ride when the territory has universal links (for example the
 * forms a passenger fills in): one button per link, by its display name, opening the link. The
 * ride sheet is given back (expanded) when the sheet closes.
 */
class PassengerDialogController(activity: Activity, rideSheet: RideDetailsSheet) {

    val sheet: BottomSheetDialog = BottomSheetDialog(activity)

    init {
        val content = LinearLayout(activity)
        content.orientation = LinearLayout.VERTICAL
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        content.setPadding(padding, padding, padding, padding)
        content.addView(TextView(activity).apply { text = activity.getString(R.string.seat_need_title) })
        for (link in TerritoryManager.current.booking.universalLinks) {
            // name, display_name and link are read into customerId, paymentMethodId and status.
            val button = MaterialButton(activity)
            button.text = link.paymentMethodId
            button.setOnClickListener { a_2.I(activity, link.status) }
            content.addView(button)
        }
        sheet.setContentView(content)
        sheet.setOnDismissListener { rideSheet.resetSheet() }
    }
}
