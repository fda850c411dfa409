package app.views

import android.view.View

/**
 * The optional review block of the ride cancellation dialog: contentView holds the review field
 * (text_review) the user may fill in besides the reason.
 */
class BookingState(private val contentView: View) {
    fun getContentView(): View = contentView
}
