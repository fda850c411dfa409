/*
 * Shows one upcoming booked ride as a map plus a bottom sheet card with pickup, dropoff, walking
 * legs, times and action buttons, all built from a booking passed as JSON inside the launch
 * intent's hash map. onCreate builds the map and the sheet only when the territory registry lists
 * services; otherwise it navigates home and the lateinit map and sheet stay unset, which is why
 * several methods check isInitialized. The sheet and the options view receive this activity as
 * their listener, and the callbacks implemented here move the map, open dialogs for comments,
 * passengers and cancellation, or navigate to other screens. The shared repository refreshes the
 * ride at creation and again on every resume, and onDestroy removes its pending refresh messages
 * and releases the static map listener.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride

import actions.DialogShowAction
import app.analytics.AnalyticsTracker
import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import api.PassengerFailureCallback
import api.PassengerSuccessCallback
import bookingoptions.BookingOptionsView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import commentsheet.EditCommentDialogController
import comments.BookingListener
import comments.CommentClickListener
import app.registry.ServiceLocator
import app.ui2.DialogActionListener
import dialogs.SheetDismissListener
import P2.DateFormatter
import app.util.AppUtils as UiHelper
import app.input.MultiTextWatcher
import io.ralbetia.ralbetia_android_design_system_module.pui.tooltip.information.PUIToolTipInformation
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonIconPrimary
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonSecondary
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonSecondaryOutlined
import io.ralbetia.ralbetia_android_design_system_module.puibutton.PUIButtonSecondarySmall
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTitlePage
import io.ralbetia.padamvx.R
import app.ui.booking.JourneyCardView
import journey.JourneyClickListener
import journey.JourneyListener
import location.LocationHelper
import map.MapCallbacks
import app.map.MapRouteFragment
import app.model.Booking2
import app.model.Customer2
import app.model.Location2
import app.model.Node
import app.model.Customer as PCustomer
import models.PassengerProfile
import app.model.PaymentMode
import app.model.Trip
import app.screen.BaseActivity
import app.screen.MenuLabels
import options.OptionsListener
import org.json.JSONObject
import passengers.PassengerDialogController
import payment.PaymentListener
import reservation.ReservationView
import app.rideinfo.dialogs.BookingDialogClickListener as CancelDialogAction
import app.rideinfo.dialogs.DialogDismissAction
import app.rideinfo.dialogs.ErrorHandler
import app.rideinfo.dialogs.PassengersHandler
import ride.details.RideDetailsSheet
import session.CurrentActivity
import tutorial.ShowCaseManager
import app.territory.TerritoryManager as Territories
import app.time.partial.DateDiff
import app.time.partial.DateValue
import app.util.Outlined as TrackingNames
import ui.goneOnUI
import ui.hideOnUI
import ui.setMarginsOnUI
import ui.visibleOnUI
import ui.UiUtils
import java.lang.ref.WeakReference

/**
 * Acts as map callback, reservation view and listener for journey, options, booking, payment and
 * scanner events; the sheet and the options view built in onCreate are handed this instance as
 * their listener.
 */
class UpcomingRideActivity : BaseActivity(3, false), MapCallbacks, ReservationView, JourneyListener,
    OptionsListener, BookingListener, PaymentListener, app.scanner.ScanListener {

    /**
     * Returned by name; the tracking tag below is a separate value taken from TrackingNames.
     */
    private val screenName = "Activity_CURRENTRIDE"

    /**
     * Sent as the screen name when tracking this screen and as the From field of the events
     * tracked throughout this class.
     */
    private val TAG = TrackingNames.screenName(22)

    override val name: String get() = screenName

    /**
     * Assigned only in the branch of onCreate that runs when services exist, so code that can run
     * without them checks ::mapDelegate.isInitialized first.
     */
    lateinit var mapDelegate: MapRouteFragment
    /**
     * Set at the end of the sheet setup in onCreate, and only when services exist; onDestroy
     * checks isInitialized before using it.
     */
    lateinit var upcomingRideBottomSheet: RideDetailsSheet
    var progressDialog: AlertDialog? = null
    /**
     * Parsed in onCreate from the JSON string stored under extra-booking, then read for the card,
     * cancellation refunds, passenger requests and map bounds.
     */
    lateinit var mBooking: Booking2
    var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Holds the latest comment controller so its dialog can be shown after the sheet collapses;
     * each comment edit replaces it with a new one.
     */
    var commentSheet: EditCommentDialogController? = null
    /**
     * Created only when the current territory has universal links, so it stays null otherwise.
     */
    var passengerDialog: PassengerDialogController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout and toolbar are set before super.onCreate runs, so the base class's onCreate
        // already finds them in place.
        setContentView(R.layout.activity_upcoming_ride)

        setSupportActionBar(findViewById<Toolbar>(R.id.activity_current_trip_toolbar))

        // The accent colour is kept as a colour state list because it tints both the toolbar title
        // and, when services exist, the navigation icon.
        val tintColor = UiUtils.asColorStateList(ContextCompat.getColor(this, R.color.colorAccent))
        findViewById<Toolbar>(R.id.activity_current_trip_toolbar).setTitleTextColor(tintColor)

        super.onCreate(savedInstanceState)

        // A weak reference lets other code reach the current screen without keeping this activity
        // in memory after it is destroyed.
        CurrentActivity.reference = WeakReference(this)

        @Suppress("UNCHECKED_CAST")
        val params = intent.getSerializableExtra("extra-hashmap") as HashMap<String, Any>

        mBooking = Booking2(JSONObject(params["extra-booking"] as String))

        ServiceLocator.analytics?.let { AnalyticsTracker.trackScreen(it, TAG) }

        // Without any territory services nothing below is built and the user is sent home by the
        // else branch at the end of this method.
        val hasServices = Territories.services.isNotEmpty()

        if (hasServices) {

            // The back image starts hidden; setupBackButton shows it while the map is focused on
            // one place, and refreshMapBounds hides it again.
            findViewById<ImageView>(R.id.imageView_back).goneOnUI()

            findViewById<Toolbar>(R.id.activity_current_trip_toolbar).apply {

                // Change the color of navigation button
                val drawable =
                    ContextCompat.getDrawable(this@UpcomingRideActivity, R.drawable.ic_bars)!!
                UiUtils.tintDrawable(tintColor, this@UpcomingRideActivity, drawable)
                navigationIcon = drawable
            }

            // Map
            MapRouteFragment.mapFocusArea = Territories.current.geography.run {
                LatLng(defaultLatitude, defaultLongitude)
            }
            // The focus area and the ready listener are static on MapRouteFragment, so they are
            // set before the fragment is looked up or created.
            MapRouteFragment.mapReadyListener = this
            // A recreated screen keeps the map fragment that the system restored.
            val mapFragment = supportFragmentManager.findFragmentById(R.id.activity_current_trip_map) as? MapRouteFragment
                ?: MapRouteFragment().also {
                    supportFragmentManager.beginTransaction()
                        .add(R.id.activity_current_trip_map, it, null)
                        .commit()
                }
            // From this point on the isInitialized checks on mapDelegate pass.
            mapDelegate = mapFragment

            // Bottom sheet with the journey card
            val sheet = RideDetailsSheet(
                this, findViewById<ConstraintLayout>(R.id.block_informations),
                isFromBookingFunnel(), this, this
            )
            // The card is filled by hand from the booking: optional walking leg to pickup, pickup
            // block, bus leg, dropoff block, optional walking leg from dropoff, then intermediate
            // stops and the comment and payment buttons; only then is it laid out and attached to
            // the sheet.
            val booking = mBooking
            sheet.booking = booking
            val container = sheet.container as ViewGroup
            val sheetContext = sheet.context
            val card = JourneyCardView(sheetContext, container, sheet.listener)
            // The container is emptied first so that it holds only this one card view.
            container.removeAllViews()
            val cardView = card.rootView
            container.addView(cardView)
            // The booking's tags go into the card's block_booking_tags row through their own
            // BookingOptionsView.
            card.tagsView = BookingOptionsView(
                sheetContext,
                cardView.findViewById<LinearLayout>(R.id.block_booking_tags),
                booking
            )

            val walkingTimeToPickup = booking.pickupWalkingTime
            // A walking time of 0 or less hides the departure leg; a value of 4, for example,
            // fills LABEL_WALKING_TIME with 4 and wires both the walking icon and its row to click
            // handlers.
            if (walkingTimeToPickup > 0) {
                card.showDeparture()
                cardView.findViewById<TextView>(R.id.tv_walking_time_pickup).text =
                    String.format(sheetContext.getString(R.string.LABEL_WALKING_TIME), walkingTimeToPickup)
                cardView.findViewById<TextView>(R.id.tv_departure_address).text =
                    booking.departurePosition.address
                cardView.findViewById<AppCompatImageView>(R.id.iv_walk_pickup)
                    .setOnClickListener(JourneyClickListener(card, booking, 5))
                cardView.findViewById<ConstraintLayout>(R.id.cl_walk_pickup)
                    .setOnClickListener(JourneyClickListener(card, booking, 6))
            } else {
                card.hideDeparture()
            }

            cardView.findViewById<AppCompatImageView>(R.id.iv_pickup_node)
                .setImageDrawable(ContextCompat.getDrawable(sheetContext, R.drawable.ic_pickup_node))
            val startNode = booking.pickupNode
            cardView.findViewById<TextView>(R.id.tv_pickup_node).text = startNode.name
            // The proposed pickup time goes through the card's own setter, while the reference
            // time is shown as an approximation, prefixed with ≈ and formatted by DateFormatter.
            card.setProposedPickupTime(booking.proposedPickupDate)
            cardView.findViewById<TextView>(R.id.tv_reference_pickup_time).text =
                "\u2248 " + DateFormatter.formatTime(booking.pickupDate)
            cardView.findViewById<TextView>(R.id.tv_reference_pickup_time_label).text =
                sheetContext.getString(R.string.LABEL_REFERENCE_PICKUP_TIME)
            cardView.findViewById<TextView>(R.id.tv_reference_pickup_time)
                .setTextColor(ContextCompat.getColor(sheetContext, R.color.text_primary))
            cardView.findViewById<TextView>(R.id.tv_reference_pickup_time_label)
                .setTextColor(ContextCompat.getColor(sheetContext, R.color.text_secondary))
            cardView.findViewById<AppCompatImageView>(R.id.iv_pickup_node)
                .setOnClickListener(JourneyClickListener(card, booking, 11))
            cardView.findViewById<ConstraintLayout>(R.id.cl_pickup_node)
                .setOnClickListener(JourneyClickListener(card, booking, 4))
            // The cancel button gets its label before setupActionButton runs, and its click
            // handler is attached after it.
            cardView.findViewById<PUIButtonSecondarySmall>(R.id.btn_cancel_ride)
                .setText(sheetContext.getString(R.string.BUTTON_CANCEL_RIDE))
            card.setupActionButton()
            cardView.findViewById<PUIButtonSecondarySmall>(R.id.btn_cancel_ride)
                .setOnClickListener(JourneyClickListener(card, booking, 0))
            cardView.findViewById<TextView>(R.id.tv_fixed_line_line_information).goneOnUI()

            cardView.findViewById<AppCompatImageView>(R.id.iv_dropoff_node)
                .setImageDrawable(ContextCompat.getDrawable(sheetContext, R.drawable.ic_dropoff_node))
            cardView.findViewById<TextView>(R.id.tv_dropoff_node).text = booking.dropoffNode.name
            cardView.findViewById<TextView>(R.id.tv_proposed_dropoff_time).text =
                DateFormatter.formatTime(booking.proposedDropoffDate)
            cardView.findViewById<TextView>(R.id.tv_reference_dropoff_time).text =
                "\u2248 " + DateFormatter.formatTime(booking.dropoffDate)
            cardView.findViewById<TextView>(R.id.tv_reference_dropoff_time_label).text =
                sheetContext.getString(R.string.LABEL_REFERENCE_DROPOFF_TIME)
            cardView.findViewById<TextView>(R.id.tv_reference_dropoff_time)
                .setTextColor(ContextCompat.getColor(sheetContext, R.color.text_primary))
            cardView.findViewById<TextView>(R.id.tv_reference_dropoff_time_label)
                .setTextColor(ContextCompat.getColor(sheetContext, R.color.text_secondary))
            cardView.findViewById<AppCompatImageView>(R.id.iv_dropoff_node)
                .setOnClickListener(JourneyClickListener(card, booking, 3))
            cardView.findViewById<ConstraintLayout>(R.id.cl_dropoff_node)
                .setOnClickListener(JourneyClickListener(card, booking, 7))

            // The trip duration fills LABEL_MINUTES; a duration of 12, for example, shows that
            // string with 12 in bold.
            cardView.findViewById<TextView>(R.id.tv_bus_ride_duration).text =
                String.format(sheetContext.getString(R.string.LABEL_MINUTES), booking.tripDuration)
            cardView.findViewById<TextView>(R.id.tv_bus_ride_duration).typeface = Typeface.DEFAULT_BOLD
            cardView.findViewById<TextView>(R.id.tv_bus_ride_duration)
                .setOnClickListener(JourneyClickListener(card, booking, 1))

            val walkingTimeFromDropoff = booking.dropoffWalkingTime
            // The same rule as the pickup leg applies here: 0 or less hides the arrival leg, and
            // any positive time shows it with the destination address.
            if (walkingTimeFromDropoff > 0) {
                card.showArrival()
                cardView.findViewById<TextView>(R.id.tv_walking_time_dropoff).text =
                    String.format(sheetContext.getString(R.string.LABEL_WALKING_TIME), walkingTimeFromDropoff)
                cardView.findViewById<TextView>(R.id.tv_arrival_address).text =
                    booking.destinationPosition.address
                cardView.findViewById<AppCompatImageView>(R.id.iv_walk_dropoff)
                    .setOnClickListener(JourneyClickListener(card, booking, 9))
                cardView.findViewById<ConstraintLayout>(R.id.cl_walk_dropoff)
                    .setOnClickListener(JourneyClickListener(card, booking, 10))
            } else {
                card.hideArrival()
            }

            // The service is the one whose id matches the pickup node's serviceId; if none
            // matches, or any step of the config chain is null, intermediate stops stay off.
            val service = Territories.services.firstOrNull { it.id == startNode.serviceId }
            card.showIntermediateStops = service?.config?.intermediateStops?.isEnabled() ?: false
            // The block is hidden before setupIntermediateStops runs, by which time the flag above
            // is already set.
            cardView.findViewById<ConstraintLayout>(R.id.block_intermediate_stops).hideOnUI()
            card.setupIntermediateStops()
            // The "I'm on board" button (a boarding scan) needs the territory's self pickup on.
            card.onboardEnabled = Territories.current.booking.selfPickup?.isEnabled() == true

            // The comment and payment buttons are made visible only when the territory enables
            // those features; otherwise they keep the state they have in the layout.
            if (Territories.current.booking.comment.enabled) {
                card.updateCommentIndicator(booking.comment)
                cardView.findViewById<PUIButtonIconPrimary>(R.id.btn_booking_comment).visibleOnUI()
                cardView.findViewById<PUIButtonIconPrimary>(R.id.btn_booking_comment)
                    .setOnClickListener(JourneyClickListener(card, booking, 2))
            }
            if (Territories.current.payment.enabled) {
                cardView.findViewById<PUIButtonIconPrimary>(R.id.btn_payment_info)
                    .setIconTint(R.color.payment_info_tint)
                cardView.findViewById<PUIButtonIconPrimary>(R.id.btn_payment_info).setBackgroundAlpha(0.2f)
                cardView.findViewById<PUIButtonIconPrimary>(R.id.btn_payment_info).visibleOnUI()
                cardView.findViewById<PUIButtonIconPrimary>(R.id.btn_payment_info)
                    .setOnClickListener(JourneyClickListener(card, booking, 8))
            }
            // The layout is refreshed only after every field and visibility is set; the card then
            // becomes the sheet's content and header before setupContent runs.
            card.refreshLayout()
            sheet.mRideDetailsBottomSheetView = card
            sheet.header = card.contentLayout
            sheet.setupContent()
            val optionsLayout = sheet.actionsLayout as ViewGroup
            // A second BookingOptionsView fills the sheet's actions area, with this activity as
            // listener and no booking, and its margins are then set to zero.
            BookingOptionsView(sheetContext, optionsLayout, this, null)
            optionsLayout.setMarginsOnUI(0, 0, 0, 0)
            upcomingRideBottomSheet = sheet

            // A loading dialog is shown and kept in progressDialog; the repository gets a weak
            // reference to this view and has the booking stored in its refresh state before
            // refreshCurrentReservation is called.
            progressDialog = UiHelper.showLoadingDialog(this)
            ServiceLocator.getRepository().apply {
                viewRef = WeakReference(this@UpcomingRideActivity)
                refreshState.q = mBooking
                refreshCurrentReservation()
            }

            if (Territories.current.booking.universalLinks.isNotEmpty()) {
                passengerDialog = PassengerDialogController(this, upcomingRideBottomSheet)

                // isFromBookingFunnel can return null, so only an explicit true opens the
                // passenger sheet straight away.
                if (isFromBookingFunnel() == true) {
                    passengerDialog!!.sheet.initPassengerBottomSheet()
                }
            }

            // Each tutorial step is shown once; the last one marks the tutorial as seen
            ShowCaseManager.run {

                // Step 1
                val actionsBlock = findViewById<ConstraintLayout>(R.id.block_actions)
                val bookingOptionsText = getString(R.string.TUTO_BOOKING_OPTIONS)
                val bookingOptionsShowCase =
                    if (!storage.preferences.getBoolean("ride_assistance_tuto", false)
                        && android.support.v4.media.session.a_2.R(actionsBlock)
                    ) {
                        createShowCase(this@UpcomingRideActivity, actionsBlock, bookingOptionsText, false)
                    } else null
                // enqueue is called only for showcases that were created, so a skipped step leaves
                // no gap in the queue.
                if (bookingOptionsShowCase != null) enqueue(bookingOptionsShowCase)

                // Step 2
                val proposedPickupBlock = findViewById<ConstraintLayout>(R.id.cl_proposed_pickup_time)
                val minPickupText = getString(R.string.TUTO_MIN_PICKUP_TIME)
                val minPickupShowCase =
                    if (!storage.preferences.getBoolean("ride_assistance_tuto", false)
                        && android.support.v4.media.session.a_2.R(proposedPickupBlock)
                    ) {
                        createShowCase(this@UpcomingRideActivity, proposedPickupBlock, minPickupText, false)
                    } else null
                if (minPickupShowCase != null) enqueue(minPickupShowCase)

                // Step 3
                val referencePickupBlock = findViewById<ConstraintLayout>(R.id.cl_reference_pickup_time)
                val realPickupText = getString(R.string.TUTO_REAL_PICKUP_TIME)
                val realPickupShowCase =
                    if (!storage.preferences.getBoolean("ride_assistance_tuto", false)
                        && android.support.v4.media.session.a_2.R(referencePickupBlock)
                    ) {
                        createShowCase(this@UpcomingRideActivity, referencePickupBlock, realPickupText, false)
                    } else null
                if (realPickupShowCase != null) enqueue(realPickupShowCase)

                // Step 4
                val proposedDropoffBlock = findViewById<ConstraintLayout>(R.id.cl_proposed_dropoff_time)
                val maxDropoffText = getString(R.string.TUTO_MAX_DROPOFF_TIME)
                val maxDropoffShowCase =
                    if (!storage.preferences.getBoolean("ride_assistance_tuto", false)
                        && android.support.v4.media.session.a_2.R(proposedDropoffBlock)
                    ) {
                        // Steps 1 to 3 only read the flag and this step is the only one that
                        // writes it; all four checks run in the same pass, so one visit can
                        // enqueue every step whose a_2.R check passes. If this step's check fails,
                        // the flag stays false and steps 1 to 3 can be enqueued again on a later
                        // visit.
                        storage.preferences.edit().putBoolean("ride_assistance_tuto", true).apply()
                        createShowCase(this@UpcomingRideActivity, proposedDropoffBlock, maxDropoffText, false)
                    } else null
                if (maxDropoffShowCase != null) enqueue(maxDropoffShowCase)

            }

        } else
            UiHelper.navigateToNode(this, MenuLabels.HOME, null)

    }

    override fun onDestroy() {
        super.onDestroy()

        // The repository is shared, so cleanup here touches only this screen's refresh messages
        // and listeners.
        val repository = ServiceLocator.getRepository()

        // Disable refreshes
        val handler = repository.handler
        // Pending messages of the refresh type are removed so that no queued refresh runs after
        // this screen is gone.
        handler.removeMessages(handler.refreshWhat)

        // Release the map listener only if it still points at this screen.
        if (MapRouteFragment.mapReadyListener === this) {
            MapRouteFragment.mapReadyListener = null
        }
        app.location.LocationUtils.removeLocationUpdates(this)

        // The sheet exists only if onCreate took the services branch; otherwise there is no
        // callback to remove.
        if (::upcomingRideBottomSheet.isInitialized) {
            upcomingRideBottomSheet.behavior().removeBottomSheetCallback(
                upcomingRideBottomSheet.collapseAndHideCallback
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // Only request code 1, the code that this class passes to requestPermissions, is handled
        // here; any other code goes straight to super.
        when (requestCode) {
            1 -> {

                // The request counts as granted only when a result exists, the first result is
                // granted and the first permission is fine location; an empty result array falls
                // through to the refusal dialog.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) && permissions[0] == Manifest.permission.ACCESS_FINE_LOCATION) {

                    // Enable position
                    enableLocation()

                    // Position the map
                    centerMap(false)
                } else {
                    // On refusal a dialog asks the user to enable location; its positive button
                    // delegates to DialogActionListener, and the negative button has no listener,
                    // so it only closes the dialog.
                    val builder = MaterialAlertDialogBuilder(this)
                    builder.setTitle(getString(R.string.enable_location_permission_title))
                    builder.setMessage(getString(R.string.enable_location_permission_question))
                    builder.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_pin_color))
                    builder.setPositiveButton(
                        getString(R.string.enable_location_permission_positive),
                        DialogActionListener(2, this)
                    )
                    builder.setNegativeButton(getString(R.string.cancel), null)
                    builder.show()
                }
            }
        }

        // super is called for every request code, after the handling above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun enableLocation() {

        // When location is on and the map exists, LocationHelper is asked to enable location, with
        // one loading dialog shown and handed to both the show action and the dismiss action.
        val locationEnabled = LocationHelper.isLocationEnabled(this)

        when {
            locationEnabled -> {

                // Returns early on the no-services path, where no map was created.
                if (!::mapDelegate.isInitialized) return

                val loadingDialog = UiHelper.showLoadingDialog(this)

                LocationHelper.enableLocation(
                    this,
                    DialogShowAction(loadingDialog, 1),
                    DialogDismissAction(loadingDialog, this, 1)
                )

            }
            else -> {
                // Manage permissions
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_DENIED
                ) {

                    // Request permission
                    requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
                } else {
                    // The LOCATION_MODE setting is read here; a missing setting is only printed.
                    try {
                        Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)
                    } catch (e: Settings.SettingNotFoundException) {
                        e.printStackTrace()
                    }
                }

                // The enable-location event is tracked whenever location was off, whether or not
                // permission was requested.
                ServiceLocator.analytics?.track(
                    TrackingNames.eventName(3),
                    2,
                    mapOf("From" to TAG, "Type" to getString(R.string.LABEL_ENABLE_LOCATION))
                )
            }
        }
    }

    override fun onResume() {
        // The shared API client's search model is reset and its selected node cleared before the
        // refresh, so returning to this screen leaves no earlier search selection behind.
        with(ServiceLocator.getApiClient()) {
            // Reset booking model
            searchModel.reset()
            selectedNode = null
        }

        // The ride is refreshed on every resume, in addition to the refresh started in onCreate.
        ServiceLocator.getRepository().refreshCurrentReservation()
        super.onResume()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Tracked after super.onBackPressed, so the event is sent even as the screen finishes.
        ServiceLocator.analytics?.let { AnalyticsTracker.track(it, TAG, getString(R.string.BACK)) }
    }

    override fun showPassengerDialog() {
        // The ride sheet is collapsed first, then the passenger sheet is shown and expanded.
        upcomingRideBottomSheet.collapse()
        passengerDialog!!.sheet.initPassengerBottomSheet()
    }

    /**
     * Collapses the sheet and shows the back chevron; tapping it calls refreshMapBounds, which
     * hides the chevron again and hands the booking's points back to the map.
     */
    fun setupBackButton() {
        upcomingRideBottomSheet.collapse()

        findViewById<ImageView>(R.id.imageView_back).visibleOnUI()

        findViewById<ImageView>(R.id.imageView_back)
            .setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_chevron_left_64dp))
        findViewById<ImageView>(R.id.imageView_back).setOnClickListener { refreshMapBounds() }
    }

    fun centerMap(animate: Boolean) {
        // Nothing happens when no last location is known; otherwise my-location is enabled on the
        // map and the point goes to one of two a_2 helpers, chosen by animate.
        val lastKnownLocation = app.location.LocationUtils.lastLocation

        if (lastKnownLocation != null) {
            if (::mapDelegate.isInitialized) mapDelegate.enableMyLocation()

            val currentLatLng = LatLng(lastKnownLocation.latitude, lastKnownLocation.longitude)

            if (::mapDelegate.isInitialized) {
                if (animate) android.support.v4.media.session.a_2.f(mapDelegate, currentLatLng)
                else android.support.v4.media.session.a_2.A(mapDelegate, currentLatLng)
            }
        }

    }

    override fun onDestinationSelected(destination: Location2) {
        // Departure, destination, pickup edit and dropoff selection all follow the same path: the
        // point becomes a LatLng, the back button is set up, and the point is passed with the map
        // to a_2.q0.
        val latLng = with(destination.position) { LatLng(latitude, longitude) }

        setupBackButton()
        android.support.v4.media.session.a_2.q0(mapDelegate, latLng)
    }

    override fun onDepartureSelected(departure: Location2) {
        val latLng = with(departure.position) { LatLng(latitude, longitude) }

        setupBackButton()
        android.support.v4.media.session.a_2.q0(mapDelegate, latLng)
    }

    override fun onPickupSelected(pickup: Node, eventLabel: String?) {
        ServiceLocator.analytics?.let { AnalyticsTracker.track(it, TAG, eventLabel) }

        // With fine location granted, location is enabled and, when a last location is known,
        // directions from it to the pickup node are requested and both points go to the map; with
        // no last location only the enable step runs. Without the permission it is requested with
        // code 1, which onRequestPermissionsResult handles.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            enableLocation()

            val pickupLatLng = with(pickup.position) { LatLng(latitude, longitude) }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                val lastKnownLocation = app.location.LocationUtils.lastLocation

                if (lastKnownLocation != null) {
                    val originLatLng =
                        LatLng(lastKnownLocation.latitude, lastKnownLocation.longitude)

                    // This activity is passed as the receiver of the directions request.
                    mapDelegate.requestDirections(this, originLatLng, pickupLatLng, 1)

                    mapDelegate.enableMyLocation()

                    android.support.v4.media.session.a_2.q0(mapDelegate, originLatLng, pickupLatLng)

                    setupBackButton()
                }

            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                    // Request permission
                    requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
                } else {
                    try {
                        Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)
                    } catch (e: Settings.SettingNotFoundException) {
                        e.printStackTrace()
                    }
                }

                ServiceLocator.analytics?.track(
                    TrackingNames.eventName(3),
                    2,
                    mapOf("From" to TAG, "Type" to getString(R.string.LABEL_ENABLE_LOCATION))
                )
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            // Request permission
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
        } else {
            try {
                Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The booking passed in is not read; this callback and onCustomerUpdated both collapse the
     * sheet and reset the map to the booking's route.
     */
    override fun onBookingUpdated(booking: Booking2?) {
        upcomingRideBottomSheet.collapse()
        refreshMapBounds()
    }

    override fun onCustomerUpdated(customer: Customer2?) {
        upcomingRideBottomSheet.collapse()
        refreshMapBounds()
    }

    /**
     * Returns null when the launch map has no extra-from-booking-funnel key, so callers compare
     * the result with true and treat null like false.
     */
    fun isFromBookingFunnel(): Boolean? {
        val hashMap = intent.getSerializableExtra("extra-hashmap") as HashMap<*, *>
        return if (hashMap.containsKey("extra-from-booking-funnel")) hashMap["extra-from-booking-funnel"] as Boolean else null
    }

    fun addPassengers(dialog: AlertDialog, profiles: List<PassengerProfile>) {
        // An empty profile list sends no request and only hides the given dialog and any bottom
        // sheet dialog.
        if (profiles.isEmpty()) {
            dialog.hide()
            bottomSheetDialog?.hide()
            return
        }

        val apiClient = ServiceLocator.api
        val bookingId = mBooking.id
        val onSuccess = DialogDismissAction(dialog, this, 0)
        val onFailure = ErrorHandler(dialog, this, 0)
        val params = HashMap<String, Any>()
        val customer = ServiceLocator.profileHolder as PCustomer
        // The request path is built from the signed-in customer's id and this booking's id.
        val path = String.format("customers/%s/bookings/%s/passengers/", customer.id, bookingId)
        val results = ArrayList<Any>()
        val errors = ArrayList<Any>()

        // One request per passenger of each profile
        for (profile in profiles) {
            // For example, profiles with counts 2 and 1 send three requests; every request shares
            // the same results and errors lists and the same two dialog actions, and each carries
            // its profile id under passenger_profile.
            for (i in 0 until profile.count) {
                params["passenger_profile"] = profile.profileId
                apiClient.sendRequest(
                    2, path, null, params, true,
                    PassengerSuccessCallback(results, profiles, errors, onSuccess, onFailure, 0),
                    PassengerFailureCallback(results, errors, profiles, onFailure, 0)
                )
            }
        }
    }

    private fun BottomSheetDialog.initPassengerBottomSheet() {

        // The dialog is shown first; its design_bottom_sheet container is then looked up and its
        // behavior set to expanded, so the sheet opens fully instead of at its peek height.
        show()

        val bottomSheet =
            findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout
        BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onLocateRequested() {
        enableLocation()
        centerMap(true)
    }

    override fun onRouteRequested() {
        mBooking.apply {
            // The booking's departure, pickup node, dropoff node and destination are passed, in
            // that order, to a_2.t along with the map and this activity.
            android.support.v4.media.session.a_2.t(
                mapDelegate, this@UpcomingRideActivity, departurePosition, pickupNode, dropoffNode,
                destinationPosition, null
            )
        }
    }

    override fun onHelpRequested() {
        UiHelper.navigateToNode(this, MenuLabels.HELP, null)
    }

    override fun onPickupEdited(pickup: Node, eventLabel: String?) {
        ServiceLocator.analytics?.let { AnalyticsTracker.track(it, TAG, eventLabel) }
        pickup.position.let { position ->
            val latLng = LatLng(position.latitude, position.longitude)
            setupBackButton()
            android.support.v4.media.session.a_2.q0(mapDelegate, latLng)
        }
    }

    override fun onDropoffSelected(dropoff: Node, eventLabel: String?) {
        ServiceLocator.analytics?.let { AnalyticsTracker.track(it, TAG, eventLabel) }
        dropoff.position.let { position ->
            val latLng = LatLng(position.latitude, position.longitude)
            setupBackButton()
            android.support.v4.media.session.a_2.q0(mapDelegate, latLng)
        }
    }

    override fun onCancelRideClicked() {
        // Two events are tracked for one tap: a plain click event, then an event carrying the
        // confirmation type that the dialog buttons below reuse.
        ServiceLocator.analytics?.let { AnalyticsTracker.track(it, TAG, getString(R.string.CANCEL_RIDE)) }

        val eventName = TrackingNames.eventName(4)
        val type = getString(R.string.RIDE_CANCEL_CONFIRM)
        ServiceLocator.analytics?.track(eventName, 2, mapOf("From" to TAG, "Type" to type))

        val booking = mBooking
        val payment = booking.payment
        // Example: with an amount of 12.0, a mode other than ONBOARD and a matching rule of 50
        // percent, the message is TEXT_PARTIAL_REFUND_POPUP filled with 50; a rule of 100 gives
        // the full refund text and a rule of 0 the no-refund text. A free ride, onboard payment or
        // no matching rule all give the plain confirmation text.
        val message = if (payment.amount > 0.0) {
            if (payment.mode != PaymentMode.ONBOARD) {
                // Pick the refund rule matching the time left before pickup
                val timeBeforePickup = DateDiff.diff(DateValue(), DateValue(booking.pickupDate)).difference
                val refundRule = Territories.current.refundTable.firstOrNull { it.range.contains(timeBeforePickup) }
                if (refundRule != null) {
                    val refundPercentage = refundRule.percentage
                    if (refundPercentage < 100) {
                        // a_2.B is called with the rule's from value only when the refund is below
                        // 100 percent.
                        android.support.v4.media.session.a_2.B(this, refundRule.from)
                        if (refundPercentage == 0) {
                            getString(R.string.TEXT_NO_REFUND_POPUP)
                        } else {
                            UiHelper.formatWithVars(getString(R.string.TEXT_PARTIAL_REFUND_POPUP), refundPercentage)
                        }
                    } else {
                        getString(R.string.TEXT_FULL_REFUND_POPUP)
                    }
                } else {
                    getString(R.string.LABEL_CANCELLATION_CONFIRM)
                }
            } else {
                getString(R.string.LABEL_CANCELLATION_CONFIRM)
            }
        } else {
            getString(R.string.LABEL_CANCELLATION_CONFIRM)
        }

        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(getString(R.string.CANCEL_RIDE_TITLE))
        builder.setMessage(message)
        // Both buttons carry the same event name and type and are told apart only by their last
        // argument.
        builder.setPositiveButton(getString(R.string.ACTION_CONFIRM), CancelDialogAction(eventName, this, type, 0))
        builder.setNegativeButton(getString(R.string.ACTION_BACK), CancelDialogAction(eventName, this, type, 1))
        builder.show()
    }

    override fun onEditDateRequested() {
        ServiceLocator.analytics?.let { AnalyticsTracker.track(it, TAG, getString(R.string.EDIT_DATE)) }

        // The current booking is passed under extra-booking to the date editing screen.
        val params = hashMapOf<String, Any>("extra-booking" to mBooking)
        UiHelper.navigateToNode(this, MenuLabels.EDIT_DATE, params)
    }

    override fun onEditPassengersRequested() {
        ServiceLocator.analytics?.let { AnalyticsTracker.track(it, TAG, getString(R.string.EDIT_PASSENGERS)) }

        // One loading dialog is handed to both the profiles handler and the error handler.
        val pDialog = UiHelper.showLoadingDialog(this)

        ServiceLocator.api.getPassengerProfiles(
            Territories.current.id,
            PassengersHandler(pDialog, this@UpcomingRideActivity, 0),
            ErrorHandler(pDialog, this@UpcomingRideActivity, 5)
        )
    }

    override fun onEditBookingRequested(booking: Booking2?) {
        // Unlike the date edit, this passes the booking supplied by the caller, which may be null.
        val params = hashMapOf<String, Any?>("extra-booking" to booking)
        UiHelper.navigateToNode(this, MenuLabels.EDIT_BOOKING, params)
    }

    override fun onEditCommentRequested(booking: Booking2, eventLabel: String?) {
        ServiceLocator.analytics?.let { AnalyticsTracker.track(it, TAG, eventLabel) }

        // The ride sheet is captured so that the comment dialog's dismiss listener can act on it.
        val bottomSheet = upcomingRideBottomSheet

        // Launch comment dialog
        val controller = EditCommentDialogController()
        controller.listener = this
        val commentScreenName = TrackingNames.screenName(11)
        controller.screenName = commentScreenName
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_comment_booking, null, false)
        controller.view = view
        val dialog = BottomSheetDialog(this)
        controller.dialog = dialog
        // The 100-character limit appears three times, as the controller's maxLength, the input's
        // LengthFilter and the counter text, so all three must change together.
        controller.maxLength = 100
        ServiceLocator.analytics?.let { AnalyticsTracker.trackScreen(it, commentScreenName) }

        view.findViewById<PUITextviewTitlePage>(R.id.tv_comment_title).setText(getString(R.string.LABEL_COMMENT))
        view.findViewById<PUIToolTipInformation>(R.id.tooltip_comment_information)
            .setInformation(getString(R.string.TEXT_COMMENT_INFORMATION_INDICATION))
        view.findViewById<TextInputEditText>(R.id.edt_comment).setText(booking.comment)
        view.findViewById<TextInputEditText>(R.id.edt_comment).hint = getString(R.string.LABEL_COMMENT_HINT)
        view.findViewById<TextInputEditText>(R.id.edt_comment).filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(100))
        val length = booking.comment.length
        // The counter starts from the saved comment; a comment of 42 characters, for example,
        // shows 42/100 before any typing.
        view.findViewById<TextView>(R.id.custom_edittext_counter).text = "$length/100"
        view.findViewById<TextInputEditText>(R.id.edt_comment)
            .addTextChangedListener(MultiTextWatcher(11, controller))
        view.findViewById<PUIButtonSecondaryOutlined>(R.id.btn_comment_cancel)
            .setText(getString(R.string.ACTION_CANCEL))
        view.findViewById<PUIButtonSecondaryOutlined>(R.id.btn_comment_cancel)
            .setOnClickListener(CommentClickListener(controller, 0))
        view.findViewById<PUIButtonSecondary>(R.id.btn_comment_save)
            .setText(getString(R.string.ACTION_SAVE))
        view.findViewById<PUIButtonSecondary>(R.id.btn_comment_save)
            .setOnClickListener(CommentClickListener(controller, 1))
        // The inflated view has no parent until it is set as the dialog's content here.
        dialog.setContentView(view)
        dialog.setOnDismissListener(SheetDismissListener(2, bottomSheet))
        commentSheet = controller

        // The ride sheet is collapsed before the comment dialog is shown.
        upcomingRideBottomSheet.collapse()
        commentSheet?.dialog?.show()
    }

    override fun onContactRequested() {
        UiHelper.navigateToNode(this, MenuLabels.CONTACT, null)
    }

    override fun onConfirmCancel(bookingCode: String?, eventLabel: String?) {
        // The dialog's confirm action is built by c_2 from the booking code and this activity; the
        // cancel text labels the other button.
        ServiceLocator.analytics?.let { AnalyticsTracker.track(it, TAG, eventLabel) }
        val title = getString(R.string.CONFIRM_CANCEL_TITLE)
        val message = getString(R.string.CONFIRM_CANCEL_MESSAGE)
        val cancelText = getString(R.string.ACTION_CANCEL)
        UiUtils.showConfirmDialog(
            this, title, null, message, cancelText,
            kotlinx.coroutines.sync.c_2(bookingCode, 9, this)
        )
    }

    /** Asks the backend again for the followed ride's state. */
    fun refreshRide() {
        ServiceLocator.getRepository().refreshCurrentReservation()
    }

    fun refreshMapBounds() {
        // Although the local names say pick-up and drop-off, the points used are the booking's
        // departure and destination positions, not the pickup and dropoff nodes.
        findViewById<ImageView>(R.id.imageView_back).goneOnUI()

        val pickUpLatLng = mBooking.departurePosition.run { LatLng(latitude, longitude) }

        val dropOffLatLng = mBooking.destinationPosition.run { LatLng(latitude, longitude) }

        // Retrieve the trip
        val currentInfo = ServiceLocator.getRepository().refreshState.currentInfo as Trip
        val driverLocation = currentInfo.driverLocation
        // With a driver location, three points go to a_2.q0; without it, only the two trip ends
        // are passed.
        if (driverLocation != null) {
            // Include the driver's position
            val driverLatLng = LatLng(driverLocation.lat, driverLocation.lng)
            android.support.v4.media.session.a_2.q0(mapDelegate, pickUpLatLng, dropOffLatLng, driverLatLng)
        } else {
            android.support.v4.media.session.a_2.q0(mapDelegate, pickUpLatLng, dropOffLatLng)
        }
    }

    /**
     * Ends a change of the booking's passengers once the surplus ones are removed: the passengers
     * of each configuration in steps (app.model.Config: mode is the profile, order how many to
     * add) are added.
     */
    fun finishPassengersUpdate(dialog: AlertDialog, steps: List<Any?>) {
        // An empty steps list reaches addPassengers as an empty list, which sends no request and
        // only hides the dialogs.
        addPassengers(dialog, steps.map { it as app.model.Config }.map { PassengerProfile(it.mode, "", it.order) })
    }

}
