package ride.details

import app.ui.sheet.BaseBottomSheet
import app.model.Booking2
import app.model.BookingStatus
import app.talmetra.RideDetailsCallbacks
import app.territory.TerritoryManager
import app.ui.booking.JourneyCardView
import app.ui.booking.RideActionListener
import app.ui.search.RideSearchListener
import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import tutorial.ShowCaseManager

class RideDetailsSheet(
    val context: Context,
    rootLayout: ConstraintLayout,
    private val rideEnabled: Boolean?,
    private val callback: RideActionListener,
    private val tracker: RideSearchListener
) : BaseBottomSheet(context, rootLayout), RideDetailsCallbacks {
    lateinit var mRideDetailsBottomSheetView: JourneyCardView

    var booking : Booking2? = null

    /**
     * A booked ride's sheet (one with a booking) is never swiped away: hidden, it comes back
     * collapsed. Its screen removes this callback when it is destroyed.
     */
    val collapseAndHideCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: android.view.View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN && booking != null) collapse()
        }

        override fun onSlide(bottomSheet: android.view.View, slideOffset: Float) {}
    }

    init {
        behavior().addBottomSheetCallback(collapseAndHideCallback)
    }

    /** The booked ride's card, which holds the booking's tags block (mBookingInfoTagView). */
    fun infoHolder(): JourneyCardView = mRideDetailsBottomSheetView

    /** Who acts on the ride shown (the screen hosting the sheet). */
    val listener: RideActionListener get() = callback

    override fun onSheetInit() {

    }

    override fun onSheetShown() {
        refreshSheet()
        updateSheet()
        // A null booking never closes the sheet; one already dropped off closes it as soon as it
        // is shown.
        if (booking?.passengerStatus == BookingStatus.DROPPED_OFF) {
            callback.close()
        }
    }

    override fun hideKeyboard() {
        // The context must be an Activity, or this cast throws ClassCastException.
        val activity = context as Activity
        val inputManager =
            activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        val currentFocus = activity.currentFocus
        // With no focused view there is no window token, so the keyboard is left as is.
        if (currentFocus != null) {
            inputManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
        }
    }

    override fun onBackPressed() {
        callback.close()
    }

    override fun onBookingRated(bookingRated: Booking2) {
        callback.close()
    }

    fun getRideDetailsSheetView(): JourneyCardView {
        // Throws if the view was never assigned, since it is lateinit.
        return mRideDetailsBottomSheetView
    }

    // Expands the sheet unless rides are enabled and there are pending items.
    fun resetSheet() {
        // A null rideEnabled counts as disabled, so the sheet still expands.
        if (rideEnabled == true && (ShowCaseManager.instance.queue.items as java.util.LinkedList<*>).isNotEmpty()) {
            // ignore
        } else {
            bottomSheetBehavior().setState(BottomSheetBehavior.STATE_EXPANDED)
            ShowCaseManager.instance.scheduleFlush()
        }
    }
}
