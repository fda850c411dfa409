/*
 * Builds one of two panels into a host layout: a horizontal snapping carousel of ride
 * propositions, or a rating-required block that shows a past booking's date, pickup and dropoff
 * with cancel and confirm buttons. Several fields are typed Any and hold different things
 * depending on the constructor, so onItemSelected and showProposition only work on a carousel
 * instance, where adapter is a PropositionAdapter, bookingToRate the proposition list and listener
 * a RideActionListener. Selecting an item deselects every other created holder, reports the
 * proposition to the listener and then retries any pendingProposition through showProposition,
 * which can call back into onItemSelected.
 */
package app.ui.click

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.platform.j0_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.layout.HashUtils
import compat.DrawableUtils
import app.registry.ServiceLocator
import P2.DateFormatter
import v.TextFormatter
import app.model.Booking2
import app.rating.ConfirmButtonController
import app.proposition.CustomerResource
import app.talmetra.RideDetailsCallbacks
import app.talmetra.TalmeTraClickListener
import app.ui.booking.RideActionListener
import tutorial.ShowCaseManager
import showcase.ShowCase
import app.util.AppUtils
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonSecondary
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonSecondaryOutlined
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUIViewNodeName
import io.ralbetia.padamvx.R

class RatingPanel : ConfirmButtonController {

    /**
     * Screen name sent with analytics events: HashUtils.screenName(18) for the carousel, the
     * caller's fromAnalytics value for the rating panel.
     */
    val analyticsSource: String
    /**
     * Holds the proposition list in the carousel and the Booking2 being rated in the rating panel.
     */
    val bookingToRate: Any
    val context: Context
    val listener: Any
    /**
     * A PropositionAdapter in the carousel, but the screen name string from
     * HashUtils.screenName(7) in the rating panel.
     */
    val adapter: Any
    /**
     * In the carousel, a proposition whose holder was not yet created when showProposition was
     * asked to show it; onItemSelected retries it after each selection.
     */
    var pendingProposition: Any? = null
    val view: View

    /**
     * Proposition carousel. sliderListener must be a RideActionListener because onItemSelected casts
     * listener to it.
     */
    constructor(context: Context, sliderListener: RideActionListener, layout: ConstraintLayout, propositions: List<*>, primaryValue: Int, secondaryValue: Int, tertiaryValue: Int, flag: Boolean, initialProposition: CustomerResource?) {
        this.context = context
        this.listener = sliderListener
        this.bookingToRate = propositions
        this.analyticsSource = HashUtils.screenName(18)
        // Inflated without attaching, so it can be added to the layout only after the layout has
        // been cleared.
        this.view = LayoutInflater.from(context).inflate(R.layout.view_ride_propositions, layout, false)
        // Unchecked cast: any element that is not a CustomerResource fails only when the adapter
        // reads it.
        this.adapter = PropositionAdapter(context, this, propositions as List<CustomerResource>, primaryValue, secondaryValue, tertiaryValue, flag)
        ServiceLocator.analytics?.let {
            AnalyticsTracker.trackScreen(it, this.analyticsSource)
        }
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        this.view.findViewById<RecyclerView>(R.id.rootPropositionRating).setLayoutManager(linearLayoutManager)
        this.view.findViewById<RecyclerView>(R.id.rootPropositionRating).setAdapter(this.adapter as RecyclerView.Adapter<*>)
        // The same LinearSnapHelper is attached, set as fling listener and handed to the scroll
        // listener, so flings and scroll handling both snap to one item.
        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(this.view.findViewById<RecyclerView>(R.id.rootPropositionRating))
        this.view.findViewById<RecyclerView>(R.id.rootPropositionRating).setOnFlingListener(snapHelper)
        this.view.findViewById<RecyclerView>(R.id.rootPropositionRating).addOnScrollListener(MonthScrollListener(snapHelper, linearLayoutManager, this))
        // A global layout listener runs after the list has been laid out, so handling of
        // initialProposition waits until the list has a layout.
        this.view.findViewById<RecyclerView>(R.id.rootPropositionRating).getViewTreeObserver().addOnGlobalLayoutListener(
                MenuItemClickListener(this, 0, initialProposition))
        // Replaces whatever the host layout showed before with this panel.
        layout.removeAllViews()
        layout.addView(this.view)
    }

    constructor(context: Context, listener: RideDetailsCallbacks, bookingToRate: Booking2, fromAnalytics: String, group: ViewGroup) {
        this.context = context
        this.listener = listener
        this.bookingToRate = bookingToRate
        this.analyticsSource = fromAnalytics
        this.adapter = HashUtils.screenName(7)
        this.view = LayoutInflater.from(context).inflate(R.layout.view_rating_required, group, false)
        group.removeAllViews()
        group.addView(this.view)
        ServiceLocator.analytics?.let {
            it.track(this.adapter as String, 2, mapOf("From" to fromAnalytics))
        }
        // The booking thumbnail is inflated into block_booking_thumbnail after that block is
        // cleared, so repeated construction does not stack thumbnails.
        val thumbnailParent: ViewGroup = this.view.findViewById<LinearLayout>(R.id.block_booking_thumbnail)
        val pastRide = LayoutInflater.from(context).inflate(R.layout.view_booking_thumbnail, thumbnailParent, false)
        thumbnailParent.removeAllViews()
        thumbnailParent.addView(pastRide)
        // Both argument arrays get the same formatted date at index 0 and time at index 1; one
        // fills LABEL_DATE_AT_TIME and the other LABEL_PAST_RIDE_DATE.
        val pastRideDateArgs = arrayOfNulls<Any>(2)
        val dateAtTimeArgs = arrayOfNulls<Any>(2)
        val date = bookingToRate.proposedPickupDate
        val formattedDate = DateFormatter.formatDate(date, 2)
        dateAtTimeArgs[0] = formattedDate
        val formattedTime = DateFormatter.formatTime(date)
        dateAtTimeArgs[1] = formattedTime
        val dateView = pastRide.findViewById<TextView>(R.id.tv_date_booking)
        val dateAtTime = context.getString(R.string.LABEL_DATE_AT_TIME)
        pastRideDateArgs[0] = formattedDate
        pastRideDateArgs[1] = formattedTime
        (TextFormatter.formatInto(
                dateAtTime,
                dateAtTimeArgs,
                dateView,
                pastRide,
                R.id.tv_date_booking
        ) as TextView).setTypeface(Typeface.DEFAULT_BOLD)
        (app.util.Outlined.applyTextColor(pastRide, R.color.object_text_color, pastRide.findViewById<TextView>(R.id.tv_date_booking), R.id.tv_date_booking) as TextView).setTextSize(17.0f)
        // Pickup and dropoff rows get different icons; the !! on getDrawable throws if a drawable
        // cannot be loaded.
        pastRide.findViewById<PUIViewNodeName>(R.id.startLocation).setNodeText(bookingToRate.pickupNode.name)
        pastRide.findViewById<PUIViewNodeName>(R.id.startLocation).setNodeIcon(
                DrawableUtils.getDrawable(pastRide.context, R.drawable.v5_dot)!!)
        pastRide.findViewById<PUIViewNodeName>(R.id.destination).setNodeText(bookingToRate.dropoffNode.name)
        pastRide.findViewById<PUIViewNodeName>(R.id.destination).setNodeIcon(
                DrawableUtils.getDrawable(pastRide.context, R.drawable.v5_position_pix)!!)
        val pastRideDateView = pastRide.findViewById<TextView>(R.id.tv_date_booking)
        val pastRideDate = context.getString(R.string.LABEL_PAST_RIDE_DATE)
        // Fills tv_date_booking from LABEL_PAST_RIDE_DATE and applies the PUI text style, followed
        // by a 14sp size.
        AppUtils.setPUITextStyle(
                TextFormatter.formatInto(pastRideDate, pastRideDateArgs, pastRideDateView, pastRide, R.id.tv_date_booking) as TextView)
        pastRide.findViewById<TextView>(R.id.tv_date_booking).setTextSize(14.0f)
        // In this panel pendingProposition holds the j0_2 object built over the noProposition
        // container.
        this.pendingProposition = j0_2(context, this, this.view.findViewById<LinearLayout>(R.id.noProposition) as ViewGroup)
        this.view.findViewById<PUIButtonSecondaryOutlined>(R.id.nextStepRatePropositionCancel).setText(context.getString(R.string.book_proposition_edition_cancel))
        // TalmeTraClickListener receives kind 0 for the cancel button and kind 1 for the confirm
        // button.
        this.view.findViewById<PUIButtonSecondaryOutlined>(R.id.nextStepRatePropositionCancel).setOnClickListener(TalmeTraClickListener(this, 0))
        this.view.findViewById<PUIButtonSecondary>(R.id.nextStepRatePropositionConfirm).setText(context.getString(R.string.ride_rate_btn_send))
        this.view.findViewById<PUIButtonSecondary>(R.id.nextStepRatePropositionConfirm).setOnClickListener(TalmeTraClickListener(this, 1))
    }

    /**
     * Calls setIsDisableButClickable(true) on the confirm button; enableConfirm reverses it with
     * false.
     */
    override fun disableConfirm() {
        view.findViewById<PUIButtonSecondary>(R.id.nextStepRatePropositionConfirm)
                .setIsDisableButClickable(true)
    }

    /**
     * Logs analytics only when the tapped container is not already selected, so tapping the
     * current item again sends no event.
     */
    fun onItemSelected(item: PropositionViewHolder) {
        if (!item.container.isSelected) {
            val hashMap: HashMap<String, Any?> = HashMap()
            hashMap["Type"] = AppUtils.getTagString(item.container)
            // The position is sent 1-based: the holder at binding position 2 is logged as Item 3.
            hashMap["Item"] = (item.getBindingAdapterPosition() + 1)
            ServiceLocator.analytics?.let {
                it.track(analyticsSource, 3, hashMap)
            }
        }

        val bindingAdapterPosition = item.getBindingAdapterPosition()
        (adapter as PropositionAdapter).createdHolders.forEach { holder: PropositionViewHolder ->
            if (holder.getBindingAdapterPosition() != bindingAdapterPosition) {
                holder.deselect()
            }
        }

        // The listener is told after the views are updated; then any pending proposition is
        // retried, which may select a different item.
        item.select()
        (listener as RideActionListener).onPropositionUpdated(item.proposition)
        (pendingProposition as CustomerResource?)?.let {
            showProposition(it)
        }

        // The tutorial is only considered for view type 0.
        if (item.getItemViewType() == 0) {
            val showCaseManager = ShowCaseManager
            val activity = this.context as Activity
            val constraintLayout = item.container.findViewById<ConstraintLayout>(R.id.cl_proposition)
            val text = this.context.getString(R.string.TUTO_RIDE_PROPOSITIONS)
            var showCase: ShowCase? = null

            // The tutorial is shown only once
            if (!(showCaseManager.storage.extra as SharedPreferences).getBoolean("proposition_tuto", false)
                    && android.support.v4.media.session.a_2.R(constraintLayout)) {
                (showCaseManager.storage.extra as SharedPreferences).edit().putBoolean("proposition_tuto", true).apply()
                showCase = showCaseManager.createShowCase(activity, constraintLayout, text, true)
            }
            if (showCase != null) {
                showCaseManager.enqueue(showCase)
            }

            // The flush is scheduled on every type-0 selection, whether or not a showcase was
            // queued.
            ShowCaseManager.scheduleFlush(showCaseManager)
        }
    }

    /**
     * Stores the proposition as pending before looking for its holder, so it is kept if no holder
     * matches.
     */
    fun showProposition(proposition: CustomerResource) {
        val propositionAdapter = adapter as PropositionAdapter
        val lastIndex = propositionAdapter.createdHolders.lastIndex
        pendingProposition = proposition

        // With n created holders, lastIndex is n - 1, so this branch runs while n is at most the
        // list size; an empty holder list gives -1 and always takes it. For example, with 5
        // propositions and 3 holders, lastIndex 2 < 5.
        if (lastIndex < (bookingToRate as List<*>).size) {
            val holder = propositionAdapter.createdHolders.find {
                it.proposition.id == proposition.id
            }
            if (holder != null) {
                // Cleared before onItemSelected so the retry in onItemSelected does not show the
                // same proposition again.
                pendingProposition = null
                view.findViewById<RecyclerView>(R.id.rootPropositionRating).smoothScrollToPosition(holder.getBindingAdapterPosition())
                onItemSelected(holder)
                return
            }
            // No created holder matches the id, so the list scrolls to the last created position
            // and the proposition stays pending.
            view.findViewById<RecyclerView>(R.id.rootPropositionRating).smoothScrollToPosition(lastIndex)
        } else {
            // The holder count exceeds the list size here, so the last created holder is selected.
            onItemSelected(propositionAdapter.createdHolders.last())
            pendingProposition = null
        }
    }

    /** Hides the panel, as its cancel button does. */
    fun hide() {
        AppUtils.setGone(view)
    }

    override fun enableConfirm() {
        view.findViewById<PUIButtonSecondary>(R.id.nextStepRatePropositionConfirm)
                .setIsDisableButClickable(false)
    }
}
