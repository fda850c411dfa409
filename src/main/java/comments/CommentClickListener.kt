package comments

import android.view.View
import app.api.CodedErrorForwarder
import app.registry.ServiceLocator
import app.rideinfo.dialogs.ErrorHandler
import app.rideinfo.dialogs.PassengersHandler
import com.google.android.material.textfield.TextInputEditText
import commentsheet.EditCommentDialogController
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import app.util.AppUtils

/**
 * The buttons of the comment sheet: kind 0 cancels (closes the sheet), kind 1 saves the comment
 * written in it for the booking of the ride screen; the answer's comment is applied by
 * PassengersHandler kind 2, an error shown by ErrorHandler kind 8.
 */
class CommentClickListener(
    private val controller: EditCommentDialogController,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        ServiceLocator.analytics?.track(controller.screenName, AppUtils.getTagString(view))
        if (kind == 0) {
            controller.dialog?.dismiss()
            return
        }
        val activity = controller.listener as UpcomingRideActivity
        val comment = (controller.view as View).findViewById<TextInputEditText>(R.id.edt_comment).text.toString()
        val progress = AppUtils.showLoadingDialog(activity)
        val bookingId = activity.mBooking.bookingId
        val body = hashMapOf<String, Any>("comment" to comment)
        // The answer holds the saved comment ({"comment"}), which the success handler applies.
        ServiceLocator.api.sendRequest(
            2, "$bookingId/change-booking-comment", null, body, false,
            { answer -> PassengersHandler(progress, activity, 2).invoke((answer as org.json.JSONObject).getString("comment")) },
            CodedErrorForwarder(ErrorHandler(progress, activity, 8), 8)
        )
    }
}
