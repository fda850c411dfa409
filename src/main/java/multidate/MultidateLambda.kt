/*
 * Packs four unrelated deferred actions into one callable, chosen by the integer i, with the three
 * Any? fields cast to whatever that branch needs. Branch 0 closes a progress dialog and routes to
 * a booking screen, branch 1 runs stored content, branch 2 measures text width, and any other
 * value hands a dialog result to the upcoming ride activity. Each branch needs the fields to hold
 * the matching types, or its casts throw ClassCastException.
 */
package multidate

import android.text.BoringLayout
import android.text.Layout
import android.text.Spanned
import android.text.TextPaint
import app.booking.ui2.RideUtil
import app.registry.ServiceLocator
import app.util.AppUtils
import content.ContentHolder
import content.ContentScope
import content.ContentSource
import dialog.ProgressDialog
import io.ralbetia.padamvx.bookingsearch.multidate.MultidatePropositionsActivity
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import app.screen.MenuLabels
import runtime.snapshot.MutableStateHolder
import runtime.snapshot.ReadableState
import spans.LetterSpacingSpan
import spans.RelativeLetterSpacingSpan

class MultidateLambda(
        private val response: Any?,
        private val view: Any?,
        private val holder: Any?,
        private val i: Int
) : () -> Any? {

    /**
     * Builds the dialog-result case: the dialog goes into response and the activity into view, the
     * reverse of the argument order, and i is 3 so invoke takes the else branch.
     */
    constructor(x0: UpcomingRideActivity, rideView: ProgressDialog, holder: List<*>) : this(
            rideView,
            x0,
            holder,
            3
    )

    override fun invoke(): Any? {
        when (this.i) {
            0 -> {
                (this.response as ProgressDialog).dismiss()

                ServiceLocator.getApiClient().searchModel
                        .let {
                            // Keeps only rides priced above zero; if none remain, for example when
                            // every ride costs 0.0, the free booking node opens, otherwise the
                            // paid one, both with the holder map as arguments.
                            val filterRidesWithPrice =
                                    it.rides().filterValues { ride -> ride.price > 0.0 }
                            val multidatePropositionsActivity = this.view as MultidatePropositionsActivity

                            if (filterRidesWithPrice.isEmpty()) {
                                AppUtils.navigateToNode(
                                        multidatePropositionsActivity,
                                        MenuLabels.FREE_BOOKING,
                                        this.holder as HashMap<String, Any?>
                                )
                            } else {
                                AppUtils.navigateToNode(
                                        multidatePropositionsActivity,
                                        MenuLabels.PAID_BOOKING,
                                        this.holder as HashMap<String, Any?>
                                )
                            }
                        }
                return Unit
            }
            // Reads the current ContentHolder from the state and calls its content with a scope
            // around the holder source plus the view value, returning whatever that call returns.
            1 -> return (((this.response as ReadableState<*>) as MutableStateHolder<*>).value as ContentHolder)
                    .content
                    .invoke(ContentScope(
                            this.holder as ContentSource
                    ), this.view)
            2 -> {
                val copying = this.holder as TextPaint
                val charSequence = this.view as CharSequence
                // Prefers the width already stored in the RideUtil holder; only when that value or
                // its width is null is the whole text measured with the given paint.
                var widthFloat = (this.response as RideUtil)
                        .holder.value?.width?.toFloat()
                        ?: Layout.getDesiredWidth(charSequence, 0, charSequence.length, copying)
                // For example, a width of 120.0 becomes 120.5 when letter spacing applies. A zero
                // width is returned unchanged.
                if (widthFloat != 0.0f) {
                    // With no paint letter spacing, padding is added only if the text is spanned
                    // and a letter-spacing span exists. nextSpanTransition returns the length when
                    // there is none.
                    if (copying.letterSpacing == 0.0f) {

                        if (charSequence is Spanned && (charSequence.nextSpanTransition(
                                        -1,
                                        charSequence.length,
                                        LetterSpacingSpan::class.java
                                ) != charSequence.length ||
                                charSequence.nextSpanTransition(
                                        -1,
                                        charSequence.length,
                                        RelativeLetterSpacingSpan::class.java
                                ) != charSequence.length)
                        ) {
                            widthFloat += 0.5f
                        }
                    } else {
                        widthFloat += 0.5f
                    }
                }
                return widthFloat
            }
            else -> {
                // Runs for every i other than 0, 1 and 2, which the secondary constructor relies
                // on.
                val rideView = this.response as ProgressDialog
                val itemsRideView = this.holder as List<*>

                (this.view as UpcomingRideActivity).handleDialogResult(rideView, itemsRideView)
                return Unit
            }
        }
    }
}
