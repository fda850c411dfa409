/*
 * Shows why a booking was cancelled, choosing one of three displays from the booking passed in the
 * fragment arguments. A booking cancelled by the driver gets fixed no-show text in the driver
 * block. A booking whose feedback holds a non-empty reason goes to showCancellationReason, which
 * fills the reason block and hides the form. Any other booking shows a loading dialog while
 * cancellation reasons are fetched from the repository and handed to an ActionLambda. Both paths
 * look up views with requireView, so they may only run once the fragment's view exists.
 */
package cancellation

import app.screen.BaseFragment as ProfileInfo
import clicks.MenuItemClickListener
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.ralbetia.padamvx.R
import extensions.setBold as bold
import extensions.setGone as gone
import extensions.setVisible as visible
import androidx.appcompat.app.AlertDialog as i
import app.registry.ServiceLocator
import app.util.AppUtils
import app.model.RideStatus
import app.model.Booking2 as PBooking
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewLabel
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewText
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewSimple
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewSimplePrimary

class BookingCancellationFragment : ProfileInfo() {
    @JvmField
    var presenter: MenuItemClickListener? = null

    /** The reason form shown for a booking not cancelled yet; the cancel button reads it. */
    lateinit var cancellationForm: reasons.CancellationReasonForm

    /**
     * Replaces whatever the reason block holds with a newly inflated layout_content_cancelled,
     * fills the title, reason and optional comment, then shows the reason block and hides the form
     * block. The booking must have non-null feedback.
     */
    fun showCancellationReason(booking: PBooking) {
        val context = context
        // With no context, as when the fragment is detached, nothing is filled in, but the block
        // visibility below still changes.
        if (context != null) {
            val contentLayout = requireView().findViewById<ConstraintLayout>(R.id.block_cancellation_reason)
            val layoutInflater = LayoutInflater.from(context)
            val contentView: View = layoutInflater.inflate(R.layout.layout_content_cancelled, contentLayout, false)
            // Clearing first means a repeated call replaces the content instead of stacking a
            // second copy.
            contentLayout.removeAllViews()
            contentLayout.addView(contentView)
            val reasonInfo = contentView.findViewById<TextView>(R.id.tv_cancelation_title)
            reasonInfo.text = context.getString(R.string.cancellation_reason_info)
            reasonInfo.bold()
            // The !! throws when feedback is null; onViewCreated only calls this after checking
            // that feedback is non-null.
            val feedback = booking.feedback!!
            val reason: String = feedback.cancellationReason
            val reasonContent = contentView.findViewById<PUITextviewSimplePrimary>(R.id.tv_cancelation_reason)
            reasonContent.visible()
            val reasonContentTextviewSimplePrimary: PUITextviewSimplePrimary = contentView.findViewById<PUITextviewSimplePrimary>(R.id.tv_cancelation_reason)
            reasonContentTextviewSimplePrimary.text = reason
            // An empty comment leaves the comment view untouched, so it keeps whatever visibility
            // and text the layout gives it.
            if (feedback.comment.isNotEmpty()) {
                val cancellationComment: String = feedback.comment
                val comment = contentView.findViewById<PUITextviewSimple>(R.id.tv_cancelation_comment)
                comment.visible()
                val commentTextviewSimple: PUITextviewSimple = contentView.findViewById<PUITextviewSimple>(R.id.tv_cancelation_comment)
                commentTextviewSimple.text = cancellationComment
            }
        }
        // This runs whether or not a context was present, so the form is hidden even when the
        // block was left unfilled.
        val contentLayout = requireView().findViewById<ConstraintLayout>(R.id.block_cancellation_reason)
        contentLayout.visible()
        val formLayout = requireView().findViewById<ConstraintLayout>(R.id.block_cancellation_form)
        formLayout.gone()
    }

    override fun onCreateView(
            layoutInflater: LayoutInflater,
            viewGroup: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_booking_cancellation, viewGroup, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments must hold a serialized map under this key; if they are missing, the cast
        // of null to a non-null HashMap throws.
        val hashMap = arguments?.getSerializable("extra-hashmap") as HashMap<String, Any>
        val booking: PBooking = hashMap["extra-booking-details"] as PBooking
        // Driver cancellation is checked first, so it takes precedence even when the booking also
        // carries a cancellation reason.
        if (booking.status == RideStatus.CANCELED_BY_DRIVER) {
            val context = context;
            if (context != null) {
                val errorLayout = requireView().findViewById<ConstraintLayout>(R.id.block_cancellation_by_driver)

                val infoTitle = context.getString(R.string.LABEL_NO_SHOW);
                val infoContent = context.getString(R.string.TEXT_MOTIVE_NO_SHOW);

                val layoutInflater = LayoutInflater.from(context)
                val contentView: View = layoutInflater.inflate(R.layout.layout_error_booking_cancellation, errorLayout, false)
                // Clearing the block keeps repeated calls from adding duplicate error layouts.
                errorLayout.removeAllViews()
                errorLayout.addView(contentView)
                val reasonInfo = contentView.findViewById<PUITextviewLabel>(R.id.tv_cancellation_feedback_title)
                reasonInfo.visible()
                val reasonInfoPuiTextviewLabel: PUITextviewLabel = contentView.findViewById<PUITextviewLabel>(R.id.tv_cancellation_feedback_title)
                reasonInfoPuiTextviewLabel.text = infoTitle
                // reasonInfo and reasonInfoPuiTextviewLabel refer to the same view, so the title
                // text and the bold face end up on one label.
                reasonInfo.typeface = Typeface.DEFAULT_BOLD
                val comment = contentView.findViewById<PUITextviewText>(R.id.tv_cancellation_feedback_message)
                comment.visible()
                val commentPuiTextviewText: PUITextviewText = contentView.findViewById<PUITextviewText>(R.id.tv_cancellation_feedback_message)
                commentPuiTextviewText.text = infoContent

            }
            // The driver block is made visible even when no context was available to fill it.
            val errorLayout = requireView().findViewById<ConstraintLayout>(R.id.block_cancellation_by_driver)
            errorLayout.visible()

        } else if (booking.feedback != null && booking.feedback!!.cancellationReason != "") {
            showCancellationReason(booking)
        } else {
            // When there is no context, this stays null, so no dialog is shown and the failure
            // callback's dismiss does nothing.
            var loadingDialog: i? = null

            context?.let {
                loadingDialog = AppUtils.showLoadingDialog(it)
            }

            // The reasons fill the form (ActionLambda kind 12), so the success callback needs the
            // fragment's view to still exist when it runs.
            ServiceLocator.getRepository().fetchCancellationReasons(
                    { app.layout.ActionLambda(loadingDialog, this, booking, 12).invoke(ServiceLocator.getRepository().cancellationReasons) },
                    { loadingDialog?.dismiss() }
            )
        }
        // This runs after every one of the three branches.
        setHasOptionsMenu(true)
    }

    /**
     * This only delegates to the base class and releases nothing of its own.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
