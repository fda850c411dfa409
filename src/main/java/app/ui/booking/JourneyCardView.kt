/*
 * Builds and drives a journey card. The constructor inflates journey_card_layout without attaching
 * it, and every other method looks up child views of rootView by id to show, hide, tint or fill
 * them. Clicks are handled by the separate listener classes, which take this card as owner and
 * call into actions. The screens using the card set several fields themselves, and
 * mBookingInfoTagView and mRideWaitingDateTimeInfoView throw if read before those screens have set
 * them.
 */
package app.ui.booking

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.dispatch.PhoneNumberView
import app.layout.HashUtils
import app.ratings.RateStopAdapter
import app.territory.TerritoryManager
import app.ui.card.CardPresenter
import app.ui.input.PhoneNumberFieldController
import app.util.AppUtils
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonIconPrimary
import io.ralbetia.ralbetia_android_design_system_module.puibutton.PUIButtonSecondarySmall
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.utils.draws.DashedLineView
import java.util.Date
import compat.DrawableUtils
import compat.ColorStateListCompat
import P2.DateFormatter
import app.text.StringUtils

class JourneyCardView(val context: Context, parent: ViewGroup, val actions: RideActionListener) {
    /**
     * Null until ExpandStopsClickListener first opens the stops list; each opening replaces it.
     */
    var stopsAdapter: RateStopAdapter? = null
    /**
     * Set once in init from HashUtils.generateId(22) and handed to analytics tracking as this
     * card's label.
     */
    val label: String
    val rootView: View
    var expanded: Boolean = false
    /**
     * The block_peek_content child of rootView, looked up once in init.
     */
    val contentLayout: LinearLayout
    var journey: PhoneNumberFieldController? = null
    var notices: PhoneNumberView? = null
    /** The tags block of the card, set by the screen that fills it. */
    var tags: CardPresenter? = null

    /**
     * Collapses the arrival part of the card, meaning the dashed line leading to it, the arrival
     * walk and the arrival address; showArrival brings back the same three views.
     */
    fun hideArrival() {
        val arrivalDash = rootView.findViewById<DashedLineView>(R.id.dashedLine_to_arrival)
        AppUtils.setGone(arrivalDash)
        val arrivalWalk = rootView.findViewById<ConstraintLayout>(R.id.block_arrival_walk)
        AppUtils.setGone(arrivalWalk)
        val arrivalAddress = rootView.findViewById<ConstraintLayout>(R.id.block_arrival_address)
        AppUtils.setGone(arrivalAddress)
    }

    /**
     * Collapses the departure address, the departure walk and the dashed line to the pickup, then
     * calls AppUtils.resetMargins on the pickup node block with the argument 11.
     */
    fun hideDeparture() {
        val departureAddress = rootView.findViewById<ConstraintLayout>(R.id.block_departure_address)
        AppUtils.setGone(departureAddress)
        val departureWalk = rootView.findViewById<ConstraintLayout>(R.id.block_departure_walk)
        AppUtils.setGone(departureWalk)
        val departureDash = rootView.findViewById<DashedLineView>(R.id.dashedLine_to_pickup)
        AppUtils.setGone(departureDash)
        val details = rootView.findViewById<ConstraintLayout>(R.id.block_pickup_node)
        AppUtils.resetMargins(details, 11)
    }

    /**
     * Hides the call-driver button and calls AppUtils.resetMargins on the driver text block with
     * the argument 3; the text block's visibility is left as it was.
     */
    fun showDriverInfo() {
        val btn = rootView.findViewById<PUIButtonIconPrimary>(R.id.btn_call_driver)
        AppUtils.setGone(btn)
        val layout = rootView.findViewById<ConstraintLayout>(R.id.block_driver_text_info)
        AppUtils.resetMargins(layout, 3)
    }

    /**
     * The neutral tint and the 0.2 background alpha are applied before the check, so the button is
     * styled even when it ends up hidden. It is shown, and wired to ActionClickListener kind 2
     * (onBuyTicketsClick), only when the current territory has ticketing enabled.
     */
    fun updateBuyTicketsButton() {
        rootView.findViewById<PUIButtonIconPrimary>(R.id.btn_buy_tickets).setIconTint(R.color.ds_neutral_800)
        rootView.findViewById<PUIButtonIconPrimary>(R.id.btn_buy_tickets).setBackgroundAlpha(0.2f)
        if (TerritoryManager.current.payment.ticketing.enabled) {
            val btn = rootView.findViewById<PUIButtonIconPrimary>(R.id.btn_buy_tickets)
            AppUtils.setVisible(btn)
            rootView.findViewById<PUIButtonIconPrimary>(R.id.btn_buy_tickets)
                .setOnClickListener(ActionClickListener(this, 2))
        } else {
            val btn = rootView.findViewById<PUIButtonIconPrimary>(R.id.btn_buy_tickets)
            AppUtils.setGone(btn)
        }
    }

    /**
     * Puts the info icon, tinted neutral 600, at the start of the tracking toggle with 10 px
     * between icon and text. mutate() keeps the tint from spreading to other users of the same
     * drawable resource, and the !! throws if the drawable cannot be loaded.
     */
    fun setButtonIcon() {
        val icon = DrawableUtils.getDrawable(context, R.drawable.ic_info)
        val wrapped = DrawableCompat.wrap(icon!!.mutate())
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, R.color.ds_neutral_600))
        rootView.findViewById<PUIButtonSecondarySmall>(R.id.tracking_toggle_btn)
            .setCompoundDrawablesWithIntrinsicBounds(icon, null as Drawable?, null as Drawable?, null as Drawable?)
        rootView.findViewById<PUIButtonSecondarySmall>(R.id.tracking_toggle_btn).compoundDrawablePadding = 10
    }

    fun showArrival() {
        val arrivalDash = rootView.findViewById<DashedLineView>(R.id.dashedLine_to_arrival)
        AppUtils.setVisible(arrivalDash)
        val arrivalWalk = rootView.findViewById<ConstraintLayout>(R.id.block_arrival_walk)
        AppUtils.setVisible(arrivalWalk)
        val arrivalAddress = rootView.findViewById<ConstraintLayout>(R.id.block_arrival_address)
        AppUtils.setVisible(arrivalAddress)
    }

    /**
     * Shows the three views hideDeparture collapses; the pickup node block keeps the margins
     * hideDeparture gave it.
     */
    fun showDeparture() {
        val departureAddress = rootView.findViewById<ConstraintLayout>(R.id.block_departure_address)
        AppUtils.setVisible(departureAddress)
        val departureWalk = rootView.findViewById<ConstraintLayout>(R.id.block_departure_walk)
        AppUtils.setVisible(departureWalk)
        val departureDash = rootView.findViewById<DashedLineView>(R.id.dashedLine_to_pickup)
        AppUtils.setVisible(departureDash)
    }

    /**
     * A non-blank comment switches the comment button to the filled comment icon in secondary 300,
     * while a blank one shows the add-comment icon in neutral 800. Both branches leave the
     * background alpha at 0.2.
     */
    fun updateCommentIndicator(comment: String) {
        val haveComment = !StringUtils.isBlank(comment)
        if (haveComment) {
            rootView.findViewById<PUIButtonIconPrimary>(R.id.buy_comment_btn)
                .setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.ic_comment))
            rootView.findViewById<PUIButtonIconPrimary>(R.id.buy_comment_btn)
                .setIconTint(R.color.ds_secondary_300)
            val btn = rootView.findViewById<PUIButtonIconPrimary>(R.id.buy_comment_btn)
            // The background tint matches the icon colour, so at alpha 0.2 the button sits on a
            // faded backdrop of its own colour.
            btn.setBackgroundTintList(ColorStateListCompat.getColorStateList(btn.getContext(), R.color.ds_secondary_300))
            rootView.findViewById<PUIButtonIconPrimary>(R.id.buy_comment_btn).setBackgroundAlpha(0.2f)
        } else {
            rootView.findViewById<PUIButtonIconPrimary>(R.id.buy_comment_btn)
                .setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.ic_add_comment_2))
            rootView.findViewById<PUIButtonIconPrimary>(R.id.buy_comment_btn)
                .setIconTint(R.color.ds_neutral_800)
            val btn = rootView.findViewById<PUIButtonIconPrimary>(R.id.buy_comment_btn)
            btn.setBackgroundTintList(ColorStateListCompat.getColorStateList(btn.getContext(), R.color.ds_neutral_800))
            rootView.findViewById<PUIButtonIconPrimary>(R.id.buy_comment_btn).setBackgroundAlpha(0.2f)
        }
    }

    /**
     * Hides the demand-responsive blocks (driver, tracking, comment), which a fixed-line journey
     * does not have.
     */
    fun hideDrtInfos() {
        // Nothing in this class makes these four views visible again.
        AppUtils.setGone(rootView.findViewById<ConstraintLayout>(R.id.block_driver_text_info))
        AppUtils.setGone(rootView.findViewById<PUIButtonIconPrimary>(R.id.btn_call_driver))
        AppUtils.setGone(rootView.findViewById<View>(R.id.tracking_toggle_btn))
        AppUtils.setGone(rootView.findViewById<PUIButtonIconPrimary>(R.id.buy_comment_btn))
    }

    /**
     * Shows the direction of the line taken (its destination) under the line's short name; an empty
     * label hides it.
     */
    fun setLineLabel(label: String) {
        val lineLabel = rootView.findViewById<TextView>(R.id.tv_line_label)
        lineLabel.text = label
        // GONE rather than an empty text keeps the label from taking any space.
        lineLabel.visibility = if (label.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * A null date clears the label, and a non-null date goes through DateFormatter.formatDate.
     */
    fun setDateText(tripDate: Date?) {
        rootView.findViewById<TextView>(R.id.my_tickets_due_date_label_tv)
            .setText(tripDate?.let { DateFormatter.formatDate(it) })
    }

    /** The tags block of a booked ride's card (the upcoming ride screen), set by that screen. */
    var tagsView: bookingoptions.BookingOptionsView? = null

    /** The booked ride's tags block, tagsView, which its screen must have set. */
    val mBookingInfoTagView: bookingoptions.BookingOptionsView get() = tagsView!!

    /** Whether a booked ride's card lists the ride's intermediate stops; set by its screen. */
    var showIntermediateStops: Boolean = false

    /** Shows the earliest pickup time offered for a booked ride. */
    fun setProposedPickupTime(time: Date?) {
        // Formatted with DateFormatter.formatTime; a null time clears the field.
        rootView.findViewById<TextView>(R.id.tv_proposed_pickup_time).text = time?.let { DateFormatter.formatTime(it) }
    }

    /** Shows a booked ride's action button (cancel); its screen sets its text and click. */
    fun setupActionButton() {
        // Only the visibility is set here; the button's text and click come from its screen.
        AppUtils.setVisible(rootView.findViewById<PUIButtonSecondarySmall>(R.id.btn_cancel_ride))
    }

    /** Shows the intermediate stops block when showIntermediateStops says so, else hides it. */
    fun setupIntermediateStops() {
        val block = rootView.findViewById<ConstraintLayout>(R.id.block_intermediate_stops)
        if (showIntermediateStops) AppUtils.setVisible(block) else AppUtils.setGone(block)
    }

    /** Lays the card out again after its content changed. */
    fun refreshLayout() {
        // This only schedules a new measure and layout pass for rootView and its parents; it binds
        // no data.
        rootView.requestLayout()
    }

    /** The followed ride's waiting block (minutes left or confirmed pickup), set on each refresh. */
    lateinit var mRideWaitingDateTimeInfoView: waiting.RideWaitingDateTimeInfoView

    /** Whether the passenger may report being on board from this card; set by its screen. */
    var onboardEnabled: Boolean = false

    /** Shows the followed ride's estimated arrival (drop-off) time. */
    fun bindEstimatedArrival(arrival: Date?) {
        // Uses the same time format as the proposed pickup time, and a null arrival clears the
        // field.
        rootView.findViewById<TextView>(R.id.tv_proposed_dropoff_time).text = arrival?.let { DateFormatter.formatTime(it) }
    }

    /** Hides the button that calls the driver. */
    fun hideCallDriverButton() {
        // This targets btn_ride_call_driver, a different view from the btn_call_driver that
        // showDriverInfo and hideDrtInfos hide.
        AppUtils.setGone(rootView.findViewById<PUIButtonIconPrimary>(R.id.btn_ride_call_driver))
    }

    /**
     * Runs after the property initializers above, so every other field starts at its default. With
     * attachToRoot false, the parent only supplies layout params, and the caller must add rootView
     * to a container itself.
     */
    init {
        label = HashUtils.generateId(22)
        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.journey_card_layout, parent, false)
        contentLayout = rootView.findViewById(R.id.block_peek_content)
    }
}
