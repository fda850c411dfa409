/*
 * A single one-argument function object serves as many unrelated callbacks. The kind passed at
 * construction selects a branch of invoke, and target is cast to whatever that branch needs, such
 * as an activity, a presenter, a color space, a task or a scroll position. Kinds 0 to 3, 6 and 7
 * act as side effects and return Unit: they finish screens, show an in-app banner, rebuild the
 * upcoming ride sheet and map after a trip refresh, cancel a task, or bind the home ride history.
 * The other branches compute and return a value: a converted color, an animation spec, the text
 * for a collection element or map entry, or the scroll distance actually consumed. Between calls,
 * no state is kept beyond what each branch writes into its target, its views and shared
 * preferences.
 */
package app.callback2

import app.registry.ServiceLocator

import app.ui.booking.ActionClickListener
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.s0_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import anim.TransitionSegment
import anim.Vector4
import app.trip.search.Item
import io.ralbetia.padamvx.utils.views.inappbanner.InAppBannerHandler
import app.trip.search.ReservationRefresher
import androidx.compose.ui.graphics.colorspace.ColorSpace as ColorSpaceModel
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import config.AppConfig
import P2.DateFormatter as DateFormats
import decoration.DividerDecoration
import extensions.hasMultipleItems
import extensions.hide
import extensions.isValidPhone
import extensions.setVisible as show
import features.LabelItem
import androidx.core.content.res.ResourcesCompat as FontLoader
import graphics.ColorFactory
import graphics.ColorValue
import app.clicks.MultiTypeAdapter as RideHistoryAdapter
import app.home.map.HomeMapFragment as HomePresenter
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonIconPrimary
import io.ralbetia.ralbetia_android_design_system_module.puibutton.PUIButtonTextSmall
import io.ralbetia.padamvx.bookingsearch.autocomplete.SearchAutocompleteActivity
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import io.ralbetia.padamvx.wallet.user_payment_method.add.SepaAddWalletActivity
import java.util.concurrent.FutureTask
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import app.map.MarkerType
import androidx.core.math.MathUtils
import app.model.Booking2
import app.model.BookingStatus
import app.model.InAppMessage
import app.model.Trip
import app.model.Route
import java.lang.StrictMath as MathRounding
import org.json.JSONArray
import compat.ColorCompat as ResourceColors
import compat.DrawableUtils as ResourceDrawables
import app.ui.booking.ExpandStopsClickListener as IntermediateStopsToggleListener
import rideinfo.RideInfoClickListener
import scroll.ScrollPosition
import java.lang.String as TextFormats
import app.text.StringUtils
import app.time.partial.DateDiff
import app.time.partial.DateValue
import transitions.ColorMath
import transitions.TransitionDefaults
import transitions.VisibilityState
import transitions.VisibilityTransition
import tutorial.ShowCaseManager as TutorialManager
import app.layout.HashUtils
import app.booking.ui2.RideUtil
import waiting.RideWaitingDateTimeInfoView

/**
 * kind is fixed per instance, so an instance runs the same branch on every call, and any kind
 * above 10 (or below 0) reaches the final branch. The arity of 1 given to Lambda matches the
 * single argument of invoke, and target must have the type that the chosen branch casts it to, or
 * the cast throws.
 */
class SyncStatus(val kind: Int, val target: Any?) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // Kind 0 ignores value and only closes the activity held in target.
                val activity = target as SepaAddWalletActivity
                activity.finish()
                return Unit
            }
            1 -> {
                // Kind 1 takes a possibly null search item. The let block yields Unit only for a
                // non-null item, so result is null exactly when no item was passed.
                val it = value as Item?
                val activity = target as SearchAutocompleteActivity
                val result = it?.let {
                    // The item is handed to handlePositionSelected only when isFromInput is set;
                    // once an item exists, the activity finishes in either case.
                    if (activity.isFromInput != null) {
                        SearchAutocompleteActivity.handlePositionSelected(activity, it)
                    }
                    activity.finish()
                    Unit
                }
                if (result == null) {
                    // This is reached only for a null item: a long toast is shown and the screen
                    // stays open.
                    Toast.makeText(activity, "Adresse introuvable", Toast.LENGTH_LONG).show()
                }
                return Unit
            }
            2 -> {
                val list = value as List<InAppMessage>
                // An empty list leaves both the stored ids and the banner untouched.
                if (list.isNotEmpty()) {
                    val mutableInAppMessages = ArrayList(list)
                    // When the reference is absent or its get() returns null, nothing is pruned or
                    // shown.
                    val serviceRef = (target as InAppBannerHandler).serviceRef?.get()

                    serviceRef?.let { shownService ->
                        // Keep only the shown ids that are still among the received messages
                        val storage = RideUtil.getShownMarketingEvents()
                        val storedEvents = storage.getShownEventIds()
                        val array = JSONArray()
                        // With no stored ids, the array stays empty, so the key is overwritten
                        // with an empty JSON array. For example, received ids A, B, C and stored
                        // ids A, D give a stored list of just A.
                        if (storedEvents != null) {
                            for (message in mutableInAppMessages) {
                                if (storedEvents.contains(message.id)) {
                                    array.put(message.id)
                                }
                            }
                        }
                        (storage.preferences as SharedPreferences).edit()
                            .putString("shown_marketing_events", array.toString())
                            .apply()

                        // The ids are read again after the write instead of reusing storedEvents.
                        // Continuing the example, the first message A is found among them and is
                        // not shown again.
                        val shownEvents = RideUtil.getShownMarketingEvents().getShownEventIds()
                        // Show the first message unless it was already shown
                        if (!shownService.isShowing) {
                            // Only the first message is considered. When it was already shown, no
                            // later message is tried on this call, and nothing is shown while the
                            // banner is already showing.
                            mutableInAppMessages.firstOrNull()?.let { first ->
                                if (shownEvents == null || !shownEvents.contains(first.id)) {
                                    shownService.show(first)
                                }
                            }
                        }
                    }
                }
                return Unit
            }
            3 -> {
                val info = value as Trip
                val reservationRefresher = target as ReservationRefresher

                // Kind 3 receives a freshly loaded trip. Its access extras and requested seats are
                // copied onto the booking held in the refresher state, and the trip becomes
                // currentInfo before any view is touched.
                val booking = reservationRefresher.refreshState.q as Booking2
                booking.accessExtras = info.extrasAccess
                val requestedSeats = info.requestedSeats
                val bookingHolder = reservationRefresher.refreshState
                (bookingHolder.q as Booking2).requestedSeats = requestedSeats
                bookingHolder.currentInfo = info

                // refreshFrequency is in seconds and is turned into milliseconds, so 30 becomes 30000.
                // The next refresh is queued before any view work, so refreshing continues even
                // when viewRef has no view.
                val delay = info.refreshFrequency.toLong() * 1000
                val handler = reservationRefresher.handler
                // A refreshFrequency of 0 schedules the next refresh at once. Converting to Long
                // before multiplying keeps the product in 64 bits.
                handler.sendEmptyMessageDelayed(handler.refreshWhat, delay)

                // View work runs only while viewRef still yields a view. That view is cast to
                // UpcomingRideActivity, and a view of any other type throws.
                reservationRefresher.viewRef?.get()?.let { rideView ->
                    val rideActivity = rideView as UpcomingRideActivity
                    // A progress dialog, if one is set, is dismissed as soon as refreshed data
                    // arrives.
                    rideActivity.progressDialog?.dismiss()

                    // The trip is read back from the registry's refresher. This throws
                    // UninitializedPropertyAccessException when that holder has no trip yet.
                    val currentInfo = ServiceLocator.getRepository().refreshState.currentInfo as Trip?
                        ?: throw UninitializedPropertyAccessException(
                            "lateinit property currentInfo has not been initialized"
                        )

                    val upcomingRideBottomSheet = rideActivity.upcomingRideBottomSheet
                    val status = currentInfo.status
                    val sheetBooking = upcomingRideBottomSheet.booking
                    // The sheet booking's passenger status follows the refreshed trip status.
                    if (sheetBooking != null) {
                        sheetBooking.passengerStatus = status
                    }
                    if (sheetBooking != null) {
                        val bookingTagView = upcomingRideBottomSheet.getRideDetailsSheetView().mBookingInfoTagView
                        (bookingTagView.tags as ArrayList<*>).clear()
                        bookingTagView.bind(sheetBooking)
                    }

                    val rideInfoView = upcomingRideBottomSheet.getRideDetailsSheetView()
                    val comment = sheetBooking?.comment
                    val root = rideInfoView.rootView
                    val rideInfoBlock = root.findViewById<LinearLayout>(2131296605)
                    val context = rideInfoView.context
                    // A new waiting date/time helper is built over the ride info block on each
                    // refresh. The isPickupConfirmed flag read further down therefore comes from
                    // this instance and not from an earlier refresh.
                    rideInfoView.mRideWaitingDateTimeInfoView =
                        RideWaitingDateTimeInfoView(context, rideInfoBlock)

                    val driverBlock: ViewGroup = root.findViewById<ConstraintLayout>(2131296520)
                    // The driver layout is inflated without attaching it (false). The block is
                    // then emptied and the new view added, so each refresh replaces the driver
                    // view instead of stacking another.
                    val driverView = LayoutInflater.from(context).inflate(2131493239, driverBlock, false)
                    driverBlock.removeAllViews()
                    driverBlock.addView(driverView)

                    val vehicle = currentInfo.busProfile
                    // Plate and model are shown only for a vehicle with a non-empty plate.
                    // Otherwise both are hidden, and the no-driver text is shown with a string
                    // resource.
                    if (vehicle != null && vehicle.plate.length > 0) {
                        val plate = vehicle.plate
                        val noDriverInfo = driverView.findViewById<TextView>(2131297809)
                        noDriverInfo.hide()
                        val plateView = driverView.findViewById<TextView>(2131297744)
                        plateView.show()
                        driverView.findViewById<TextView>(2131297744).text = plate
                        val modelView = HashUtils.colorTextAndFind(
                            driverView, 2131034886,
                            driverView.findViewById<TextView>(2131297744), 2131297743
                        ) as TextView
                        modelView.show()
                        driverView.findViewById<TextView>(2131297743).text = vehicle.model
                        driverView.findViewById<TextView>(2131297743)
                            .setTextColor(ResourceColors.getColor(driverView.context, 2131034886))
                    } else {
                        val plateView = driverView.findViewById<TextView>(2131297744)
                        plateView.hide()
                        val modelView = driverView.findViewById<TextView>(2131297743)
                        modelView.hide()
                        val noDriverInfo = driverView.findViewById<TextView>(2131297809)
                        noDriverInfo.show()
                        driverView.findViewById<TextView>(2131297809).text = context.getString(2131886668)
                    }

                    // Each action button gets its tint and translucent background before its
                    // visibility is decided, so the styling holds whether or not it ends up
                    // visible.
                    root.findViewById<PUIButtonIconPrimary>(2131296681).setIconTint(2131034187)
                    root.findViewById<PUIButtonIconPrimary>(2131296681).setBackgroundAlpha(0.2f)
                    // The onboard button needs onboardEnabled, a vehicle id and the INITIAL status
                    // all at once. Any other combination hides it.
                    if (rideInfoView.onboardEnabled && vehicle?.id != null && status == BookingStatus.INITIAL) {
                        val onboardButton = root.findViewById<PUIButtonIconPrimary>(2131296681)
                        onboardButton.show()
                        root.findViewById<PUIButtonIconPrimary>(2131296681)
                            .setOnClickListener(RideInfoClickListener(rideInfoView, 5))
                    } else {
                        val onboardButton = root.findViewById<PUIButtonIconPrimary>(2131296681)
                        onboardButton.hide()
                    }

                    root.findViewById<PUIButtonIconPrimary>(2131296660).setIconTint(2131034187)
                    root.findViewById<PUIButtonIconPrimary>(2131296660).setBackgroundAlpha(0.2f)
                    // Changing the passenger requires the option to be enabled and the account not
                    // to be read-only.
                    if (AppConfig.settings.options.changePassenger.isEnabled() &&
                        !AppConfig.settings.account.restrictions.readOnly
                    ) {
                        val changePassengerButton = root.findViewById<PUIButtonIconPrimary>(2131296660)
                        changePassengerButton.show()
                        root.findViewById<PUIButtonIconPrimary>(2131296660)
                            .setOnClickListener(RideInfoClickListener(rideInfoView, 3))
                    } else {
                        val changePassengerButton = root.findViewById<PUIButtonIconPrimary>(2131296660)
                        changePassengerButton.hide()
                    }

                    root.findViewById<PUIButtonIconPrimary>(2131296658).setIconTint(2131034187)
                    root.findViewById<PUIButtonIconPrimary>(2131296658).setBackgroundAlpha(0.2f)
                    // Changing the booking depends only on the read-only restriction.
                    if (AppConfig.settings.account.restrictions.readOnly) {
                        val changeBookingButton = root.findViewById<PUIButtonIconPrimary>(2131296658)
                        changeBookingButton.hide()
                    } else {
                        val changeBookingButton = root.findViewById<PUIButtonIconPrimary>(2131296658)
                        changeBookingButton.show()
                        root.findViewById<PUIButtonIconPrimary>(2131296658)
                            .setOnClickListener(RideInfoClickListener(rideInfoView, 4))
                    }

                    rideInfoView.setupActionButton()
                    // The threshold check below reads pickupDate through !!, so the trip must
                    // carry a pickup date at this point.
                    val pickupDate = currentInfo.pickupDate
                    // Hide the button when the pickup is closer than the configured number of hours
                    if (DateDiff.diff(DateValue(), DateValue(pickupDate!!)).hours <
                        AppConfig.settings.options.hoursThreshold
                    ) {
                        // For example, with hoursThreshold 24 and a diff whose hours is 5, the
                        // button becomes GONE. Its tint, alpha and click listener are still set
                        // after this.
                        root.findViewById<PUIButtonIconPrimary>(2131296655).visibility = View.GONE
                    }
                    root.findViewById<PUIButtonIconPrimary>(2131296655).setIconTint(2131034167)
                    root.findViewById<PUIButtonIconPrimary>(2131296655).setBackgroundAlpha(0.2f)
                    root.findViewById<PUIButtonIconPrimary>(2131296655)
                        .setOnClickListener(RideInfoClickListener(rideInfoView, 0))

                    // Only ordinals 0 and 1 fill the time and waiting views; any other ordinal
                    // skips this block.
                    when (status.ordinal) {
                        0 -> {
                            val confirmedPickupDate = currentInfo.referencePickupDate
                            // A reference pickup date marks a confirmed time: it is shown bold at
                            // 16sp, with a label, an end icon and 15px drawable padding. Without
                            // one, the estimated pickupDate is shown with a prefix, a different
                            // label and different colors, and no bold styling is applied.
                            if (confirmedPickupDate != null) {
                                root.findViewById<TextView>(2131297868).text =
                                    DateFormats.formatTime(confirmedPickupDate)
                                val referenceTime = root.findViewById<TextView>(2131297868)
                                referenceTime.setTextColor(ResourceColors.getColor(context, 2131034948))
                                referenceTime.typeface = Typeface.DEFAULT_BOLD
                                referenceTime.textSize = 16.0f
                                root.findViewById<TextView>(2131297869).text = context.getString(2131886363)
                                val referenceLabel = root.findViewById<TextView>(2131297869)
                                referenceLabel.setTextColor(ResourceColors.getColor(context, 2131034948))
                                referenceLabel.textSize = 14.0f
                                referenceLabel.typeface = FontLoader.getFont(context, 2131230721)
                                referenceLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131165803, 0)
                                referenceLabel.compoundDrawablePadding = 15
                            } else {
                                root.findViewById<TextView>(2131297868).text =
                                    "\u2248 " + DateFormats.formatTime(currentInfo.pickupDate)
                                root.findViewById<TextView>(2131297869).text = context.getString(2131886396)
                                val referenceTime = root.findViewById<TextView>(2131297868)
                                referenceTime.setTextColor(
                                    ResourceColors.getColor(rideInfoView.context, 2131034955)
                                )
                                val referenceLabel = root.findViewById<TextView>(2131297869)
                                referenceLabel.setTextColor(
                                    ResourceColors.getColor(rideInfoView.context, 2131034953)
                                )
                            }
                            // The estimated arrival is bound from dropoffDate in both cases.
                            rideInfoView.bindEstimatedArrival(currentInfo.dropoffDate)

                            val waitingView = rideInfoView.mRideWaitingDateTimeInfoView
                            waitingView.bindPickupDate(pickupDate)
                            val waitingRoot = waitingView.mView
                            // The time-left block is hidden in both cases here. The confirmed
                            // block is shown, and isPickupConfirmed set to true, only when a
                            // reference pickup date exists.
                            if (confirmedPickupDate != null) {
                                val timeLeftBlock = waitingRoot.findViewById<LinearLayout>(2131296477)
                                timeLeftBlock.hide()
                                val confirmedBlock = waitingRoot.findViewById<ConstraintLayout>(2131296497)
                                confirmedBlock.show()
                                val formattedTime = DateFormats.formatTime(confirmedPickupDate)
                                waitingRoot.findViewById<TextView>(2131297711).text = formattedTime
                                waitingView.isPickupConfirmed = true
                            } else {
                                val timeLeftBlock = waitingRoot.findViewById<LinearLayout>(2131296477)
                                timeLeftBlock.hide()
                                val confirmedBlock = waitingRoot.findViewById<ConstraintLayout>(2131296497)
                                confirmedBlock.hide()
                            }

                            val driverContact = vehicle?.driver
                            root.findViewById<PUIButtonIconPrimary>(2131296653).setIconTint(2131034187)
                            root.findViewById<PUIButtonIconPrimary>(2131296653).setBackgroundAlpha(0.2f)
                            // The call button is shown only when a driver contact exists, the
                            // callDriver option is present and enabled, and the phone passes
                            // isValidPhone. The elvis branch hides it when there is no contact.
                            driverContact?.let { contact ->
                                val callDriver = AppConfig.modules.options.callDriver
                                val phone = contact.phoneNumber
                                if (callDriver != null && callDriver.isEnabled() && phone.isValidPhone()) {
                                    val callDriverButton = root.findViewById<PUIButtonIconPrimary>(2131296653)
                                    callDriverButton.show()
                                    root.findViewById<PUIButtonIconPrimary>(2131296653)
                                        .setOnClickListener(RideInfoClickListener(rideInfoView, phone, 14))
                                } else {
                                    rideInfoView.hideCallDriverButton()
                                }
                            } ?: rideInfoView.hideCallDriverButton()

                            val dateInfoView = rideInfoView.mRideWaitingDateTimeInfoView
                            // The tutorial is considered only when a confirmed pickup was bound
                            // just above.
                            if (dateInfoView.isPickupConfirmed) {
                                // Show the reference pickup time tutorial only once
                                val tutorialManager = TutorialManager.instance
                                val activity = context as Activity
                                val rideBlock = root.findViewById<LinearLayout>(2131296605)
                                val message = context.getString(2131886733)
                                // The flag is saved as true before createShowCase runs, so later
                                // refreshes skip this block. The stored flag must still be false,
                                // and the a_2.R check on the ride block must pass.
                                val tooltip = if (
                                    !(tutorialManager.storage.extra as SharedPreferences)
                                        .getBoolean("ref_pickup_time_tuto", false) &&
                                    a_2.R(rideBlock)
                                ) {
                                    (tutorialManager.storage.extra as SharedPreferences).edit()
                                        .putBoolean("ref_pickup_time_tuto", true)
                                        .apply()
                                    tutorialManager.createShowCase(activity, rideBlock, message, false)
                                } else {
                                    null
                                }
                                // Only a showcase that was actually created is queued.
                                if (tooltip != null) {
                                    tutorialManager.enqueue(tooltip)
                                }
                            }
                        }
                        1 -> {
                            val waitingView = rideInfoView.mRideWaitingDateTimeInfoView
                            val waitingRoot = waitingView.mView
                            val minutesView = waitingRoot.findViewById<TextView>(2131297823)
                            val message = waitingView.context.getString(2131886421)
                            // The waiting time fills the placeholder of the string resource
                            // through String.format.
                            minutesView.text = TextFormats.format(message, currentInfo.pickupWaitingTime)
                            waitingView.bindPickupDate(pickupDate)
                            // This ordinal is the reverse of the confirmed case: the confirmed
                            // block is hidden, the time-left block is shown, and the call button
                            // is always hidden.
                            val confirmedBlock = waitingRoot.findViewById<ConstraintLayout>(2131296497)
                            confirmedBlock.hide()
                            val timeLeftBlock = waitingRoot.findViewById<LinearLayout>(2131296477)
                            timeLeftBlock.show()
                            rideInfoView.hideCallDriverButton()
                            // A null comment leaves the comment button untouched. A non-blank
                            // comment disables the button and raises its elevation to 3, and a
                            // blank one hides it.
                            if (comment != null) {
                                if (!StringUtils.isBlank(comment)) {
                                    val commentButton: View = root.findViewById<PUIButtonIconPrimary>(2131296651)
                                    commentButton.isEnabled = false
                                    root.findViewById<PUIButtonIconPrimary>(2131296651).elevation = 3.0f
                                } else {
                                    val commentButton = root.findViewById<PUIButtonIconPrimary>(2131296651)
                                    commentButton.hide()
                                }
                            }
                        }
                    }

                    // With no onboarding items configured, the tutorial sequence is marked
                    // complete on every refresh.
                    if (AppConfig.settings.options.onboardingItems.isEmpty()) {
                        TutorialManager.complete(TutorialManager.instance)
                    }

                    val stopsInfoView = upcomingRideBottomSheet.getRideDetailsSheetView()
                    val stops = currentInfo.tripMap
                    if (stops != null) {
                        // An existing stops adapter has its list replaced in place and is told the
                        // whole data set changed. Without an adapter, the section is set up
                        // collapsed: the block is shown, the stops list hidden, and the toggle
                        // labelled and given a tinted drawable.
                        stopsInfoView.stopsAdapter?.let { adapter ->
                            val items = adapter.items as ArrayList<Any?>
                            items.clear()
                            items.addAll(stops)
                            adapter.notifyDataSetChanged()
                        } ?: run {
                            val stopsRoot = stopsInfoView.rootView
                            val stopsBlock = stopsRoot.findViewById<ConstraintLayout>(2131296551)
                            stopsBlock.show()
                            stopsInfoView.rootView.findViewById<PUIButtonTextSmall>(2131296673).text =
                                stopsInfoView.context.getString(2131886187)
                            val toggleRoot = stopsInfoView.rootView
                            val stopsList = toggleRoot.findViewById<RecyclerView>(2131297373)
                            stopsList.hide()
                            toggleRoot.findViewById<PUIButtonTextSmall>(2131296673).text =
                                stopsInfoView.context.getString(2131886187)
                            val stopsContext = stopsInfoView.context
                            val drawable = ResourceDrawables.getDrawable(stopsContext, 2131165793)!!
                            val wrapped = drawable.mutate()
                            s0_2.s(
                                wrapped, "{\n                wrapped.mutate()\n            }", stopsContext,
                                2131034177, wrapped
                            )
                            stopsRoot.findViewById<PUIButtonTextSmall>(2131296673)
                                .setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                            stopsRoot.findViewById<PUIButtonTextSmall>(2131296673).compoundDrawablePadding = 10
                            // Drawable levels run from 0 to 10000, so the animator sweeps the full
                            // range in 100 ms. The expanded flag starts false and is shared with
                            // the toggle listener, along with the view, the stops and the
                            // animator.
                            val animator = ObjectAnimator.ofInt(drawable, "level", 0, 10000).setDuration(100L)
                            val expanded = Ref.BooleanRef()
                            val toggleListener = IntermediateStopsToggleListener(expanded, stopsInfoView, stops, animator)
                            stopsRoot.findViewById<PUIButtonTextSmall>(2131296673).setOnClickListener(toggleListener)
                        }
                    }

                    // The map is drawn from the registry's trip, read here once more, not from the
                    // trip passed in.
                    val latestInfo = ServiceLocator.getRepository().refreshState.currentInfo as Trip?
                        ?: throw UninitializedPropertyAccessException(
                            "lateinit property currentInfo has not been initialized"
                        )
                    val mBooking = rideActivity.mBooking
                    val arrivalLocation = mBooking.destinationPosition
                    val stopList = latestInfo.tripMap
                    val departureLocation = mBooking.departurePosition
                    val departureNode = mBooking.pickupNode
                    val arrivalNode = mBooking.dropoffNode
                    // The booking's departure and arrival positions and nodes are passed on with
                    // the trip's stops and the map delegate; the last two arguments are fixed.
                    a_2.t(
                        rideActivity.mapDelegate,
                        rideActivity,
                        departureLocation,
                        departureNode,
                        arrivalNode,
                        arrivalLocation,
                        stopList,
                        false,
                        128
                    )
                    // Without a driver location, the previous bus marker stays where it was. With
                    // one, the old marker is removed and its reference cleared before a BUS marker
                    // with an empty string is placed at the new coordinates.
                    latestInfo.driverLocation?.let { vehiclePosition ->
                        val latLng = LatLng(vehiclePosition.lat, vehiclePosition.lng)
                        val mapDelegate = rideActivity.mapDelegate
                        mapDelegate.busMarker?.remove()
                        mapDelegate.busMarker = null
                        rideActivity.mapDelegate.addOrUpdateMarker(
                            MarkerType.BUS,
                            "",
                            latLng,
                            null,
                            false
                        )
                    }
                }
                return Unit

            }
            4 -> {
                // Cubes the components and converts them back to a color in the target color space
                val params = value as Vector4
                // For example, 0.5 becomes 0.125, and -0.5 stays negative as -0.125.
                val x = Math.pow(params.v2.toDouble(), 3.0).toFloat()
                val y = Math.pow(params.v3.toDouble(), 3.0).toFloat()
                val z = Math.pow(params.v4.toDouble(), 3.0).toFloat()
                val zero = ColorMath.matrix
                // Each value is row 0, 1 or 2 of ColorMath.matrix applied to (x, y, z).
                val cvaluex = ColorMath.multiplyRow(0, x, y, z, zero)
                val cvaluey = ColorMath.multiplyRow(1, x, y, z, zero)
                val cvaluez = ColorMath.multiplyRow(2, x, y, z, zero)
                // Alpha is clamped to 0..1, and the three computed values to -2..2. For example, a
                // computed 2.7 becomes 2, and an alpha of 1.3 becomes 1.
                val t = MathUtils.clamp(params.v1, 0f, 1f)
                val reversedX = MathUtils.clamp(cvaluex, -2f, 2f)
                val reversedY = MathUtils.clamp(cvaluey, -2f, 2f)
                val reversedZ = MathUtils.clamp(cvaluez, -2f, 2f)
                // The color is built in CIE XYZ first; the cast target then supplies the color
                // space it is converted into.
                val interpolatedColor = ColorFactory.fromComponents(
                    reversedX, reversedY,
                    reversedZ, t, ColorSpaces.CieXyz
                )

                val colorSpace = target as ColorSpaceModel

                val result = ColorValue.convert(interpolatedColor, colorSpace)

                return ColorValue(result)
            }
            5 -> {
                val state = value as TransitionSegment
                val transition = target as VisibilityTransition
                // Kind 5 chooses the animation spec for a visibility segment. PreEnter to Visible
                // uses the enter change's spec, and Visible to PostExit uses the exit change's
                // spec. A missing change or spec, or any other segment, falls back to the default.
                val background =
                    if (state.isTransition(VisibilityState.PreEnter, VisibilityState.Visible)) {
                        transition.enterChange.value?.animationSpec ?: TransitionDefaults.defaultSpec
                    } else if (state.isTransition(VisibilityState.Visible, VisibilityState.PostExit)) {
                        transition.exitChange.value?.animationSpec ?: TransitionDefaults.defaultSpec
                    } else {
                        TransitionDefaults.defaultSpec
                    }
                return background
            }
            6 -> {
                val e = value as Throwable
                (target as FutureTask<*>).cancel(true)
                return Unit
            }
            7 -> {
                val trips = value as ArrayList<*>
                // Kind 7 binds the home ride history. Nothing happens while the presenter has no
                // bottom sheet or the sheet has no default panel.
                val presenter = target as HomePresenter
                val sheet = presenter.mHomeBottomSheet
                if (sheet != null) {
                    if (trips.isNotEmpty()) {
                        val section = sheet.defaultPanel
                        if (section != null) {
                            val view =
                                section.view as View
                            val historyTitle: ConstraintLayout =
                                view.findViewById(2131296547)
                            historyTitle.show()

                            val historyRides: ConstraintLayout =
                                view.findViewById(2131296546)
                            historyRides.show()

                            // A new layout manager and adapter are set on every call, so the list
                            // shows the trips from this call.
                            view.findViewById<RecyclerView>(2131297372).layoutManager =
                                LinearLayoutManager(view.context)

                            val recyclerView: RecyclerView =
                                view.findViewById(2131297372)
                            val listener = section.presenter as HomePresenter
                            val context = section.context as Context
                            recyclerView.adapter =
                                RideHistoryAdapter(context, trips as List<Route>, listener)

                            // Decorations are scanned from the last index downward, so removing
                            // one does not shift the indices still to be visited. For example,
                            // [divider, other, divider] becomes [other]; one divider is then added
                            // back only when there are multiple trips.
                            for (i in recyclerView.itemDecorationCount - 1 downTo 0) {
                                if (recyclerView.getItemDecorationAt(i) is DividerDecoration) {
                                    recyclerView.removeItemDecorationAt(i)
                                }
                            }

                            if (trips.hasMultipleItems()) {
                                val drawable = ResourceDrawables.getDrawable(context, 2131165363)
                                val itemDecorator =
                                    DividerDecoration(drawable!!)

                                view.findViewById<RecyclerView>(2131297372).addItemDecoration(itemDecorator)
                            }

                            val progressBar: ProgressBar =
                                view.findViewById(2131297358)
                            progressBar.hide()

                            // After binding, historyLoaded is set, and the sheet is stretched to
                            // full height and moved to half-expanded.
                            sheet.historyLoaded = true
                            sheet.sheet.layoutParams.height =
                                ConstraintLayout.LayoutParams.MATCH_PARENT
                            sheet.behavior()
                                .setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
                        }
                    } else {
                        // An empty list hides the history list and title; the progress bar and the
                        // sheet state are left as they are.
                        val section = sheet.defaultPanel
                        if (section != null) {
                            val view =
                                section.view as View
                            val historyRides: ConstraintLayout =
                                view.findViewById(2131296546)
                            historyRides.hide()

                            val historyTitle: ConstraintLayout =
                                view.findViewById(2131296547)
                            historyTitle.hide()
                        }
                    }
                }
                return Unit
            }
            8 -> {
                val element = value as Any?
                return if (element === target) "(this Collection)" else element.toString()
            }
            9 -> {
                val e = value as Map.Entry<*, *>
                // Kind 9 renders a map entry as key=value, replacing a key or value that is the
                // map itself. For example, an entry with key k whose value is the map gives
                // k=(this Map).
                val key = if (e.key === target) "(this Map)" else e.key.toString()
                val value = if (e.value === target) "(this Map)" else e.value.toString()
                return "$key=$value"
            }
            10 -> {
                val floatValue = (value as Number).toFloat()
                val currentPos = target as ScrollPosition
                val potentialNewOffset =
                    currentPos.currentValue() + floatValue + currentPos.accumulator
                val newOffset =
                    MathUtils.clamp(potentialNewOffset, 0f, (currentPos.maxValue.value as Number).toInt().toFloat())
                val clamped = newOffset != potentialNewOffset
                val offsetPx = newOffset - currentPos.currentValue()
                // StrictMath.round turns the float offset into a whole-pixel step.
                val offsetForChange = MathRounding.round(offsetPx)
                val actualOffsetForChange =
                    currentPos.currentValue() + offsetForChange
                currentPos.valueState.update(actualOffsetForChange)
                // Keep track of the fractional remainder for the next scroll event.
                currentPos.accumulator = offsetPx - offsetForChange
                // For example, current 100, delta 5.3, accumulator 0.4 and max 200 give 105.7,
                // which is unclamped: the value moves by round(5.7) = 6 to 106, the accumulator
                // becomes -0.3, and 5.3 is returned. With current 195, delta 10 and accumulator 0,
                // the target 205 clamps to 200, so 5 is applied, the accumulator becomes 0, and 5
                // is returned.
                return if (clamped) {
                    offsetPx
                } else floatValue
            }
            else -> {
                // Every kind without its own branch lands here and requires a LabelItem value and
                // a Context target. The context and the label text are passed to a_2.I, and its
                // result is returned.
                val label = value as LabelItem
                return a_2.I(target as Context, label.text)
            }
        }
    }
}
