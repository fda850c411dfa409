/*
 * Binds one of three booking lists to RecyclerView rows, and the list kind is fixed by which
 * fragment type is passed to the constructor. onCreateViewHolder inflates the layout and holder
 * class for that mode, and onBindViewHolder casts back to the same class. It then fills a freshly
 * inflated booking_thumbnail with the pickup date, departure and destination, and adds the parts
 * for that mode: the cancellation tag or rebook button, the rating summary or rating button, or a
 * ClickDispatcher. Row clicks go to listeners that keep the booking they were bound with. The
 * adapter holds no state beyond its constructor arguments.
 */
package app.bookings.history

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.click.ClickDispatcher
import P2.DateFormatter
import compat.DrawableUtils
import io.ralbetia.ralbetia_android_design_system_module.puibutton.PUIButtonArrow
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTag
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUIViewNodeName
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.utils.CustomLayoutManager.NoScrollLinearLayoutManager
import app.model.RideStatus
import app.model.Booking2
import app.ratings.RateStopAdapter
import app.util.Outlined
import app.territory.TerritoryManager
import app.util.ViewOutlines
import extensions.setGone
import extensions.setVisible

/**
 * Permet d'afficher la liste des réservations
 */

class BookingListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // mode d'affichage : réservations annulées, passées ou autre liste
    val mode: Int
    /**
     * Used only to get the LayoutInflater for new rows; each bind inflates through the row
     * container's own context instead.
     */
    val context: Context
    /**
     * Handed to every view holder so that click listeners can reach the fragment that owns the
     * list.
     */
    val listener: BookingActionListener
    /**
     * Fixed at construction, so a refreshed list needs a new adapter, as the cancelled and past
     * fragments build on every onResume.
     */
    val bookings: List<Booking2>

    /**
     * Kotlin picks the constructor by the static type of the listener argument, so passing a
     * CancelledBookingsFragment fixes mode to CANCELLED_MODE (0).
     */
    constructor(context: FragmentActivity, listener: CancelledBookingsFragment, bookings: List<Booking2>) : super() {
        mode = CANCELLED_MODE
        this.context = context
        this.listener = listener
        this.bookings = bookings
    }

    /**
     * A PastBookingsFragment listener selects PAST_MODE (1).
     */
    constructor(context: FragmentActivity, listener: PastBookingsFragment, bookings: List<Booking2>) : super() {
        mode = PAST_MODE
        this.context = context
        this.listener = listener
        this.bookings = bookings
    }

    /**
     * An UpcomingRidesFragment listener gives mode 2, which has no named constant; any mode other
     * than 0 and 1 falls to the else branches of onCreateViewHolder and onBindViewHolder.
     */
    constructor(context: FragmentActivity, listener: UpcomingRidesFragment, bookings: List<Booking2>) : super() {
        mode = 2
        this.context = context
        this.listener = listener
        this.bookings = bookings
    }

    /**
     * viewType is ignored: every row of one adapter uses the same layout and holder class, picked
     * from mode. The pairing here must match the casts in onBindViewHolder, or binding throws
     * ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (mode == CANCELLED_MODE){
            // attachToRoot is false because RecyclerView attaches the row view itself.
            val view = LayoutInflater.from(context).inflate(R.layout.draft_booking_list, parent, false)
            CancelledBookingViewHolder(view, listener)
        } else if (mode == PAST_MODE) {
            val view = LayoutInflater.from(context).inflate(R.layout.booking_mapview_draft, parent, false)
            // PAST_MODE pairs booking_mapview_draft with UpcomingRideMapHolder, the type the
            // PAST_MODE branch of onBindViewHolder casts to.
            UpcomingRideMapHolder(view, listener)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.booking_mapview_past, parent, false)
            // Mode 2 rows pair booking_mapview_past with PastRideMapHolder, the type the else
            // branch of onBindViewHolder casts to.
            PastRideMapHolder(view, listener)
        }
    }

    /**
     * Each branch rebuilds its row from scratch because RecyclerView reuses holders; anything the
     * previous booking left in the row would otherwise stay on screen.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            CANCELLED_MODE -> {
                // The cast holds because onCreateViewHolder built this holder class for mode 0.
                val cancelledBookingViewHolder = holder as CancelledBookingViewHolder
                // position stays below getItemCount, that is bookings.size. The driver tag and the
                // explain button are hidden first so that a recycled row never keeps them from an
                // earlier booking; the status checks below turn at most one of them back on.
                val booking = bookings[position]


                // Masque l'étiquette d'annulation par le chauffeur
                cancelledBookingViewHolder.container.findViewById<PUITextviewTag>(R.id.tag_cancelled_by_driver).setGone()

                // Masque le bouton d'explication
                cancelledBookingViewHolder.container.findViewById<PUIButtonArrow>(R.id.btn_explain_show).setGone()
                // remet le contexte du container qui porte les informations du booking
                val containerContext = cancelledBookingViewHolder.container.context

                // les informations relatives à la réservation annulée
                val containerView = cancelledBookingViewHolder.container.findViewById<LinearLayout>(R.id.rideDetail_LinearLayout) as ViewGroup
                // A new booking_thumbnail is inflated on every bind, not once per holder, so each
                // row shown costs one inflation.
                val customView = LayoutInflater.from(containerContext).inflate(R.layout.booking_thumbnail, containerView, false)
                // Clearing first keeps exactly one thumbnail in the container; without it, each
                // rebind of a recycled row would append another one.
                containerView.removeAllViews()
                containerView.addView(customView)

                // ici on définit le style de la date de la reservation
                val date = booking.pickupDate
                // The two formatted parts fill the LABEL_DATE_AT_TIME format string. The result of
                // setFormattedTextAndFind is cast to TextView and made bold, and the next call
                // sets the greyscale_dark0 colour and a text size of 17sp.
                val dateArgs = arrayOf<Any?>(DateFormatter.formatDate(date, 2), DateFormatter.formatTime(date))
                val dateView = customView.findViewById<TextView>(R.id.bookingDate_TextView)
                val dateFormat = containerContext.getString(R.string.LABEL_DATE_AT_TIME)
                (ViewOutlines.setFormattedTextAndFind(dateFormat, dateArgs, dateView, customView, R.id.bookingDate_TextView) as TextView).typeface = Typeface.DEFAULT_BOLD
                (Outlined.applyTextColor(customView, R.color.greyscale_dark0, customView.findViewById<TextView>(R.id.bookingDate_TextView), R.id.bookingDate_TextView) as TextView).textSize = 17f
                // ici on définit le style du point de départ
                customView.findViewById<PUIViewNodeName>(R.id.deparatureName_PUIViewNode).nodeymap = booking.pickupNode.name
                // The !! throws NullPointerException out of onBindViewHolder if DrawableUtils
                // returns null for the departure icon.
                customView.findViewById<PUIViewNodeName>(R.id.deparatureName_PUIViewNode).iconImageDrawable = DrawableUtils.getDrawable(customView.context, R.drawable.vector_departure)!!
                // ici on définit le style du point de destination
                customView.findViewById<PUIViewNodeName>(R.id.destinationName_PUIViewNode).nodeymap = booking.dropoffNode.name
                customView.findViewById<PUIViewNodeName>(R.id.destinationName_PUIViewNode).iconImageDrawable = DrawableUtils.getDrawable(customView.context, R.drawable.vector_address)!!


                // One of three outcomes per row. Status CANCELED_BY_DRIVER shows the tag with
                // status_canceled_message, and the explain button stays hidden. Otherwise, a
                // feedback whose cancellationReason differs from the empty string keeps the button
                // hidden. Otherwise, and this includes a null feedback, the button appears with
                // the rebook text.
                if (booking.status == RideStatus.CANCELED_BY_DRIVER){
                    cancelledBookingViewHolder.container.findViewById<PUITextviewTag>(R.id.tag_cancelled_by_driver).setVisible()
                    cancelledBookingViewHolder.container.findViewById<PUITextviewTag>(R.id.tag_cancelled_by_driver).text = cancelledBookingViewHolder.container.context.getString(R.string.status_canceled_message)
                }else if (booking.feedback != null && booking.feedback.cancellationReason != "") {
                    // Repeats the hide done at the top of the branch, so this case ends with the
                    // button hidden, as in the driver case.
                    cancelledBookingViewHolder.container.findViewById<PUIButtonArrow>(R.id.btn_explain_show).setGone()
                } else {

                    // Reached when feedback is null or its cancellationReason equals the empty
                    // string.
                    cancelledBookingViewHolder.container.findViewById<PUIButtonArrow>(R.id.btn_explain_show).setVisible()
                    cancelledBookingViewHolder.container.findViewById<PUIButtonArrow>(R.id.btn_explain_show).text = cancelledBookingViewHolder.container.context.getString(R.string.rebook_message)
                    // The button passes actionId 1 and the whole row passes 0;
                    // CancelledBookingClickListener opens the booking detail for both.
                    cancelledBookingViewHolder.container.findViewById<PUIButtonArrow>(R.id.btn_explain_show).setOnClickListener(
                        CancelledBookingClickListener(
                            cancelledBookingViewHolder,
                            booking,
                            1
                        )
                    )
                }
                // ici on attribue les clicks listeners
                cancelledBookingViewHolder.container.setOnClickListener(
                    CancelledBookingClickListener(
                        cancelledBookingViewHolder,
                        booking,
                        0
                    )
                )
            }

            PAST_MODE -> {
                // Relies on onCreateViewHolder pairing PAST_MODE with UpcomingRideMapHolder.
                val upcomingRideMapHolder = holder as UpcomingRideMapHolder
                val booking = bookings[position]
                // The holder keeps the bound booking in mBooking, and each rebind replaces it.
                upcomingRideMapHolder.mBooking = booking
                // savoir si les évaluations du trajet et du chauffeur sont activées
                upcomingRideMapHolder.isPendingUpdate = TerritoryManager.config.billing.rateRide.isEnabled()
                // isPendingUpdate holds whether ride rating is enabled, and isPendingBooking
                // whether driver rating is enabled. Both are read from the territory config on
                // every bind, then copied into locals before the rating test.
                upcomingRideMapHolder.isPendingBooking = TerritoryManager.config.billing.rateDriver.isEnabled()

                // ici on affiche la vignette de la réservation
                val containerContext = upcomingRideMapHolder.container.context
                val containerView = upcomingRideMapHolder.container.findViewById<LinearLayout>(R.id.rideDetail_LinearLayout) as ViewGroup
                val customView = LayoutInflater.from(containerContext).inflate(R.layout.booking_thumbnail, containerView, false)
                // This uses the same clear-then-add as the cancelled branch, so a recycled row
                // holds a single thumbnail.
                containerView.removeAllViews()
                containerView.addView(customView)

                // ajout date du trajet
                val date = booking.pickupDate
                // Same date formatting as the cancelled branch: bold, greyscale_dark0 and 17sp.
                val dateArgs = arrayOf<Any?>(DateFormatter.formatDate(date, 2), DateFormatter.formatTime(date))
                val dateView = customView.findViewById<TextView>(R.id.bookingDate_TextView)
                val dateFormat = containerContext.getString(R.string.LABEL_DATE_AT_TIME)
                (ViewOutlines.setFormattedTextAndFind(dateFormat, dateArgs, dateView, customView, R.id.bookingDate_TextView) as TextView).typeface = Typeface.DEFAULT_BOLD
                (Outlined.applyTextColor(customView, R.color.greyscale_dark0, customView.findViewById<TextView>(R.id.bookingDate_TextView), R.id.bookingDate_TextView) as TextView).textSize = 17f

                // ajout du point de départ
                customView.findViewById<PUIViewNodeName>(R.id.deparatureName_PUIViewNode).nodeymap = booking.pickupNode.name
                customView.findViewById<PUIViewNodeName>(R.id.deparatureName_PUIViewNode).iconImageDrawable = DrawableUtils.getDrawable(customView.context, R.drawable.vector_departure)!!

                // ajout du point de destination
                customView.findViewById<PUIViewNodeName>(R.id.destinationName_PUIViewNode).nodeymap = booking.dropoffNode.name
                customView.findViewById<PUIViewNodeName>(R.id.destinationName_PUIViewNode).iconImageDrawable = DrawableUtils.getDrawable(customView.context, R.drawable.vector_address)!!




                // showBooking receives the booking only after the thumbnail is in place.
                upcomingRideMapHolder.showBooking(booking)


                // affiche les évaluations déjà données si elles sont activées, sinon propose d'évaluer le trajet
                val isPendingBooking = upcomingRideMapHolder.isPendingBooking
                // Worked cases for the test below. With ride rating enabled, driver rating
                // disabled, serviceRating 4 and driverRating -1, it gives true and shows the
                // summary. The same flags with serviceRating -1 and driverRating 5 give false and
                // show the rating button. A null feedback always gives false.
                val isPendingUpdate = upcomingRideMapHolder.isPendingUpdate
                // A rating counts only when it differs from -1 and its kind is enabled. The two
                // clauses are joined by OR, so one such rating is enough.
                if ((booking.feedback != null && booking.feedback.driverRating != -1 && isPendingBooking) || (booking.feedback != null && booking.feedback.serviceRating != -1 && isPendingUpdate)) {
                    upcomingRideMapHolder.container.findViewById<PUIButtonArrow>(R.id.btn_rating_show).setGone()
                    // block_rate and btn_rating_show are switched together in both branches, so a
                    // recycled row never shows both.
                    upcomingRideMapHolder.container.findViewById<View>(R.id.block_rate).setVisible()
                    val itemMap = linkedMapOf<String, Int>()
                    // Entries depend only on the -1 test, not on the enabled flags. linkedMapOf
                    // keeps insertion order, so the ride rating lists before the driver rating.
                    // For example, serviceRating 5 and driverRating -1 give the single entry
                    // LABEL_RIDE → 5.
                    booking.feedback?.let { feedback ->
                        // Ajouter l'évaluation du trajet si elle existe
                        val userExperience = feedback.serviceRating
                        if (userExperience != -1) itemMap[upcomingRideMapHolder.container.context.getString(
                            R.string.LABEL_RIDE)
                        ]  = userExperience

                        // Ajouter l'évaluation du conducteur si elle existe
                        val driverRating = feedback.driverRating
                        if (driverRating != -1) itemMap[upcomingRideMapHolder.container.context.getString(
                            R.string.LABEL_DRIVER)] = driverRating
                    }
                    val rateContext = upcomingRideMapHolder.container.context
                    val rateView = upcomingRideMapHolder.container.findViewById<View>(R.id.block_rate) as ViewGroup
                    val rateLayout = LayoutInflater.from(rateContext).inflate(R.layout.rate_ride_layout,rateView, false)
                    // Cleared before adding, so a recycled row holds one rate_ride_layout rather
                    // than one per bind.
                    rateView.removeAllViews()
                    rateView.addView(rateLayout)
                    val recyclerView = rateLayout.findViewById<RecyclerView>(R.id.rateRide_RecyclerView)
                    // Each bind builds a new layout manager and a new RateStopAdapter over itemMap
                    // for the nested list.
                    recyclerView.layoutManager = NoScrollLinearLayoutManager(1)
                    recyclerView.adapter = RateStopAdapter(rateContext, itemMap, 1)
                } else{
                    // Reached when feedback is null or when no enabled rating differs from -1.
                    upcomingRideMapHolder.container.findViewById<View>(R.id.block_rate).setGone()
                    upcomingRideMapHolder.container.findViewById<PUIButtonArrow>(R.id.btn_rating_show).setVisible()
                    upcomingRideMapHolder.container.findViewById<PUIButtonArrow>(R.id.btn_rating_show).text = upcomingRideMapHolder.container.context.getString(R.string.evaluation_item_title)
                    // The button passes actionId 0 and the row below passes 1;
                    // PastBookingClickListener sends both to showBookingDetail.
                    upcomingRideMapHolder.container.findViewById<PUIButtonArrow>(R.id.btn_rating_show).setOnClickListener(
                        PastBookingClickListener(upcomingRideMapHolder, booking, 0)
                    )
                }

                upcomingRideMapHolder.container.setOnClickListener(
                    PastBookingClickListener(upcomingRideMapHolder, booking, 1)
                )

            }

            else -> {
                // Mode 2 branch; the cast matches the PastRideMapHolder that onCreateViewHolder
                // creates for any mode other than 0 and 1.
                val pastRideMapHolder = holder as PastRideMapHolder
                val booking = bookings[position]
                // The holder keeps the bound booking in its booking field, and each rebind
                // replaces it.
                pastRideMapHolder.booking = booking

                // ici on affiche la vignette de la réservation
                val containerContext = pastRideMapHolder.container.context
                // Here the rideDetail_LinearLayout id is looked up as ConstraintLayout, while the
                // other branches use LinearLayout; only ViewGroup methods follow the cast.
                val containerView = pastRideMapHolder.container.findViewById<ConstraintLayout>(R.id.rideDetail_LinearLayout) as ViewGroup
                val customView = LayoutInflater.from(containerContext).inflate(R.layout.booking_thumbnail, containerView, false)
                containerView.removeAllViews()
                containerView.addView(customView)

                // ajout date du trajet
                val date = booking.pickupDate
                val dateArgs = arrayOf<Any?>(DateFormatter.formatDate(date, 2), DateFormatter.formatTime(date))
                val dateView = customView.findViewById<TextView>(R.id.bookingDate_TextView)
                val dateFormat = containerContext.getString(R.string.LABEL_DATE_AT_TIME)
                (ViewOutlines.setFormattedTextAndFind(dateFormat, dateArgs, dateView, customView, R.id.bookingDate_TextView) as TextView).typeface = Typeface.DEFAULT_BOLD
                (Outlined.applyTextColor(customView, R.color.greyscale_dark0, customView.findViewById<TextView>(R.id.bookingDate_TextView), R.id.bookingDate_TextView) as TextView).textSize = 17f

                // ajout du point de départ
                customView.findViewById<PUIViewNodeName>(R.id.deparatureName_PUIViewNode).nodeymap = booking.pickupNode.name
                customView.findViewById<PUIViewNodeName>(R.id.deparatureName_PUIViewNode).iconImageDrawable = DrawableUtils.getDrawable(customView.context, R.drawable.vector_departure)!!

                // ajout du point de destination
                customView.findViewById<PUIViewNodeName>(R.id.destinationName_PUIViewNode).nodeymap = booking.dropoffNode.name
                customView.findViewById<PUIViewNodeName>(R.id.destinationName_PUIViewNode).iconImageDrawable = DrawableUtils.getDrawable(customView.context, R.drawable.vector_address)!!



                // No rating part is built in this mode; after showBooking, the only extra wiring
                // is the row click.
                pastRideMapHolder.showBooking(booking)
                // The whole row hands the holder, action code 21 and the booking to
                // ClickDispatcher; no child view gets its own listener in this mode.
                pastRideMapHolder.container.setOnClickListener(
                    ClickDispatcher(
                        pastRideMapHolder,
                        21,
                        booking
                    )
                )
            }
        }
    }

    /**
     * An empty bookings list yields zero rows, so neither onCreateViewHolder nor onBindViewHolder
     * runs.
     */
    override fun getItemCount(): Int {
        return bookings.size
    }

    /**
     * Only modes 0 and 1 have names; the upcoming constructor writes 2 directly.
     */
    companion object {
        private const val CANCELLED_MODE = 0
        private const val PAST_MODE = 1
    }
}
