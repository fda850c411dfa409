/*
 * Drives the home map screen: it hosts a MapRouteFragment, keeps the map, the toolbar and two
 * bottom containers in step with the search state held by the API client from ServiceLocator, and
 * answers callbacks from the search, booking, territory, zone, node and sign-in collaborators.
 * Most callbacks change the client's search model or selection and then call notifyView(), and
 * onStateChanged rebuilds the overlays and cards for the SearchState it receives. Setup runs in
 * order: onViewCreated registers this fragment and schedules the map fragment, onLocationReady
 * builds the cluster and node managers once a GoogleMap exists, and each lateinit field is usable
 * only after the step that assigns it. Views are read through a cache that is emptied with the
 * view, and onDestroy removes the broadcaster and static map hooks.
 */
package app.home.map

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.media.session.a_2
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.analytics.SessionBanner
import app.api.ApiClient
import app.api.ErrorCallbackAdapter
import app.api.ErrorHandler
import app.api.RouteTask
import app.callback.ResponseHandler
import app.callback2.SyncStatus
import io.ralbetia.padamvx.utils.views.inappbanner.InAppBanner
import io.ralbetia.padamvx.utils.views.inappbanner.InAppBannerHandler
import app.callback2.ActionTarget
import config.PaymentConfigProvider
import app.map2.NodesInMapManager
import app.core3.CompositeVoidSubscriber
import app.events.BookingEventListener
import app.events.EventSubscriber
import app.location.LocationUpdateCallback
import app.location.LocationUtils
import app.map.MapEventListener
import app.map.MapRouteFragment
import app.map.MarkerType
import app.map2.ClusterItem
import app.map2.ClusterMapManager
import app.markers.MarkerCollection
import app.model.Booking2
import app.model.Customer
import app.model.Customer2 as FixedLineRide
import app.model.InAppMessage2
import app.model.Location2
import app.model.Node
import app.model.Config as PassengerConfig
import app.proposition.CustomerResource as Proposition
import app.model.Ride
import app.model.Waypoint as Zone
import app.velbebex.ui.MultiViewTypeAdapter
import app.registry.ServiceLocator
import app.talmetra.RideDetailsCallbacks
import app.screen.BaseFragment
import app.screen.FragmentPage
import app.screen.MenuLabels
import app.settings2.Territory
import app.telemetry.TelemetryDispatcher
import app.territory.TerritoryManager
import app.trip.search.SearchState
import app.trip.search.TripSearchListener
import app.ui.booking.ActionClickListener
import app.ui.booking.JourneyCardClickListener
import app.ui.booking.JourneyCardLinkListener
import app.ui.booking.JourneyCardView
import app.ui.booking.LinkClickListener
import app.ui.booking.PropositionClickListener
import app.ui.click.RatingPanel
import app.ui.booking.RideActionListener
import app.ui.card.ActionsBlockView
import app.ui.card.CardClickListener
import app.ui.card.CardPresenter
import app.clicks.ClickDispatcher
import app.ui.search.RideSearchFragment
import app.ui.search.RideSearchListener
import app.ui.servers.SignUpListener
import app.sheet.SignInSheet
import app.ui2.DialogActionListener
import app.util.AppUtils
import compat.ColorCompat
import app.util.DrawableTint
import compat.DrawableUtils
import app.util.FragmentErrorAction
import app.util.Outlined
import app.util.Tints
import app.util.ViewOutlines
import app.util2.ViewUtils
import P2.DateFormatter
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import io.ralbetia.ralbetia_android_design_system_module.pui.tooltip.information.PUIToolTipInformation
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewLink
import io.ralbetia.ralbetia_android_design_system_module.puibutton.PUIButtonDropoff
import io.ralbetia.ralbetia_android_design_system_module.puibutton.PUIButtonPickup
import io.ralbetia.ralbetia_android_design_system_module.puibutton.PUIButtonSecondarySmall
import io.ralbetia.padamvx.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ride.details.RideDetailsSheet
import java.lang.ref.WeakReference
import java.util.Date

/**
 * The same instance is handed as a listener to RideSearchFragment, RideDetailsSheet, SignInSheet,
 * TerritoryManager, the zones broadcaster and MapRouteFragment, so one object receives every
 * search, map, booking and sign-in callback listed here.
 */
class HomeMapFragment : BaseFragment(), MapEventListener, RideSearchListener,
    BookingEventListener, RideDetailsCallbacks, EventSubscriber, SignUpListener,
    TripSearchListener, RideActionListener {

    /**
     * Created anew each time onStateChanged runs its ordinal-0 branch. clearBottomSheet,
     * onBookingRated and reloadBookings read it without an isInitialized check, so they throw
     * UninitializedPropertyAccessException if called before that branch has run once.
     */
    lateinit var mHomeBottomSheet: RideSearchFragment
    /**
     * Set once in onViewCreated; onStateChanged attaches the banner layout listener only while
     * this is non-null.
     */
    var sessionBanner: SessionBanner? = null
    /** Opens the announcements full page; held here, since its handler holds it weakly. */
    var inAppBanner: InAppBanner? = null
    /**
     * Assigned only in the ordinal-6 branch of onStateChanged; hideFixedLineDetailsSheet checks
     * isInitialized, so it does nothing until a fixed-line sheet has been built.
     */
    lateinit var mFixedLineDetailsBottomSheet: RideDetailsSheet
    /**
     * Holds the last sign-in sheet created by requireSignIn, onPropositionSelected or
     * onNodeClicked, so that onStop and onDestroy can call b() on its mSignUpView; each newer
     * sheet replaces the reference.
     */
    var signUpView: SignInSheet? = null
    /**
     * The map fragment created in onViewCreated. It is assigned right after commit(), before the
     * transaction has run, so its googleMap can still be null and callers check for that.
     */
    lateinit var mapDelegate: MapRouteFragment
    /**
     * Built in onLocationReady only when the map already has a GoogleMap. Branches 2 to 5 of
     * onStateChanged and onBackPressedState use it directly, so they need it to be set.
     */
    lateinit var mNodesInMapManager: NodesInMapManager
    /**
     * Id-to-view cache filled by findViewCached. onDestroyView empties it through clearMarkers, so
     * entries are dropped together with the view hierarchy they came from.
     */
    val viewCache = LinkedHashMap<Int, View>()
    /**
     * Screen identifier computed once per instance and reused as the screen name and the "From"
     * value in most analytics calls in this class.
     */
    val screenName: String = Outlined.screenName(6)
    /**
     * The last state passed to onStateChanged. onBackPressedState reads it to choose its analytics
     * event, while its undo step relies on the API client's computeState() instead.
     */
    var state: SearchState = SearchState.INITIAL

    /**
     * With permission, starts location updates through requestLocationPermission and animates the
     * camera to the last known fix. Without it, asks for the permission and logs an analytics
     * event naming this screen as its origin. If no fix is known yet, the map does not move.
     */
    override fun clearAndSetLocation() {
        if (LocationUtils.hasLocationPermission(requireActivity())) {
            requestLocationPermission()
            centerOnUserLocation(true)
        } else {
            LocationUtils.askLocationPermission(this)
            ServiceLocator.analytics?.track(
                Outlined.eventName(3), 2, mapOf(
                    "From" to screenName,
                    "Type" to getString(2131886329)
                )
            )
        }
    }

    /**
     * Drops the current ride and the ride-modification panel from the search sheet and rebuilds
     * its panels. It then reloads recent bookings, which sends a request only while the API client
     * is in INITIAL. onBookingRated and reloadBookings repeat the same four steps.
     */
    override fun clearBottomSheet() {
        mHomeBottomSheet.currentRide = null
        mHomeBottomSheet.modifyRidePanel = null
        mHomeBottomSheet.setupPanels()

        loadLastBookings()
    }

    /**
     * Dismissing resets the search sheet exactly as clearBottomSheet does.
     */
    override fun onDismiss() = clearBottomSheet()

    /**
     * Only hides the modify-ride panel. Unlike clearBottomSheet, it leaves the current ride set.
     */
    override fun hideBottomSheetContent() {
        mHomeBottomSheet.modifyRidePanel?.hide()
    }

    /**
     * Rebuilds the node clusters from scratch on each delivery. When the map fragment has no
     * googleMap yet, the nodes of that call are discarded rather than kept for later.
     */
    override fun onNodesReceived(nodes: ArrayList<Node>) {
        val mapFragment = mNodesInMapManager.mapDelegate as MapRouteFragment
        // The cluster manager can only be filled once the map is ready
        if (mapFragment.googleMap != null) {
            val clusterManager = mNodesInMapManager.clusterManager as ClusterMapManager
            // A fresh map replaces the previous node-to-marker-type table, so nodes from an
            // earlier delivery no longer count as NODE markers.
            clusterManager.nodesHashMap = HashMap()

            val nodesMarkers = ArrayList<ClusterItem>()
            // Each node becomes one cluster item titled with its name at its latitude and
            // longitude, and is recorded as a NODE marker. For three nodes the cluster gets three
            // items and the table gets three keys, unless some nodes compare equal as keys.
            for (node in nodes) {
                val position = LatLng(node.position.latitude, node.position.longitude)
                nodesMarkers.add(ClusterItem(node.name, position, node))
                clusterManager.nodesHashMap[node] = MarkerType.NODE
            }

            // Clearing before updating replaces the cluster contents rather than adding to them;
            // refreshClusters then redraws with the new items.
            clusterManager.clearItems()
            clusterManager.updateItems(nodesMarkers)
            clusterManager.refreshClusters()

            val map = mapFragment.googleMap
            if (map != null) {
                // The cluster manager becomes the map's marker-click and camera-idle listener.
                // Branches 4 and 5 of onStateChanged set the camera-idle listener back to null.
                map.setOnMarkerClickListener(clusterManager)
                map.setOnCameraIdleListener(clusterManager)
                // One TelemetryDispatcher instance handles clicks both on cluster items and on the
                // plain marker collection.
                val listener = TelemetryDispatcher(mapFragment, 1, map)
                clusterManager.markerClickListener = listener
                (clusterManager.markers as MarkerCollection).clickListener = listener
            }
        }
    }

    /**
     * Collapses any fixed-line sheet, then passes the destination point to a_2.q0 together with
     * the map fragment. mapDelegate must already be assigned.
     */
    override fun showDestinationOnMap(destination: Location2) {
        val position = LatLng(destination.self.latitude, destination.self.longitude)

        hideFixedLineDetailsSheet()

        a_2.q0(mapDelegate, position)
    }

    override fun onDialogDismissed() {
    }

    override fun onTerritoryCleared() {
    }

    /**
     * Same steps as showDestinationOnMap, using the drop-off node's position.
     */
    override fun showDropoffOnMap(dropoff: Node, s: String?) {
        val markerPosition = LatLng(dropoff.position.latitude, dropoff.position.longitude)

        hideFixedLineDetailsSheet()

        a_2.q0(mapDelegate, markerPosition)
    }

    override fun onMapReady() {
    }

    /**
     * Clears only the view cache and leaves the map markers alone.
     */
    override fun clearMarkers() {
        viewCache.clear()
    }

    /**
     * Logs the request with its source string. A signed-in user then goes to the account screen,
     * and anyone else gets a sign-in sheet.
     */
    override fun requireSignIn(str: String?) {
        ServiceLocator.analytics?.let {
            AnalyticsTracker.track(it, screenName, str)
        }
        if (ServiceLocator.getUserSession().isLoggedIn()) {
            AppUtils.navigateFragmentToNode(this, MenuLabels.ACCOUNT, null)
        } else {
            // The sheet is stored in signUpView before it is shown, so the lifecycle teardown can
            // reach it. The shown dialog must contain the FrameLayout looked up next for the
            // bottom-sheet state call.
            val signUpSheet = SignInSheet(requireContext(), this, false, 12)
            signUpView = signUpSheet
            val dialog = signUpSheet.dialog
            dialog.show()
            val layout = dialog.findViewById<FrameLayout>(2131296869)
            ViewOutlines.setBottomSheetState(
                layout,
                "null cannot be cast to non-null type android.widget.FrameLayout",
                layout,
                3
            )
        }
    }

    override fun onRideStatusChanged(bookingUpdated: Booking2?, str: String?) {
    }

    override fun onMessageReceived(objectType: String?, objectId: String?) {
    }

    /**
     * Moves the map to follow an updated proposition, but only while the search model has a
     * selected request. A Ride frames the booking's departure and destination, and draws the full
     * trip when both stop nodes have coordinates. A FixedLineRide draws its stop-to-stop route,
     * and any other proposition type is ignored.
     */
    override fun onPropositionUpdated(proposition: Proposition) {
        val results = ServiceLocator.getApiClient().searchModel.requests
        // Only follow the proposition while a search is running
        if (results.any { it.selected }) {
            val result = ServiceLocator.getApiClient().selectedRequest
            if (proposition is Ride) {
                // The selected request must have a bookingInfo; the !! throws otherwise.
                val departure = result.bookingInfo!!.departure.self
                val destination = result.bookingInfo!!.destination.self
                val pickup = proposition.pickupNode
                val dropoff = proposition.dropoffNode
                // Without the map fragment, a Ride update changes nothing on screen.
                if (::mapDelegate.isInitialized) {
                    val start = LatLng(departure.self.latitude, departure.longitude)
                    val end = LatLng(destination.self.latitude, destination.longitude)
                    a_2.q0(mapDelegate, start, end)
                    // If either stop lacks coordinates, only the framed departure and destination
                    // remain, without the detailed trip drawing.
                    if (pickup.position.hasCoordinates() && dropoff.position.hasCoordinates()) {
                        a_2.t(mapDelegate, requireActivity(), departure, pickup, dropoff, destination, null, false, 224)
                    }
                }
            } else if (proposition is FixedLineRide) {
                showFixedLineRoute(proposition.pickupNode.position, proposition.dropoffNode.position)
            }
        }
    }

    override fun onBookingUpdated(bookingUpdated: Booking2?) {
    }

    /**
     * Returns the cached view for an id, or looks the id up in this fragment's current view and
     * caches a hit. A miss, or a call while the fragment has no view, returns null and caches
     * nothing, so a later call retries the lookup.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = this.view?.findViewById<View>(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    /**
     * Rebuilds the screen for a search state. Common steps run first for every state: recent
     * bookings, the session banner, map cleanup, zone loading, the sign-in banner and the default
     * container layout. A branch on the state's ordinal then sets up the toolbar, map overlays and
     * card or sheet for that state.
     */
    fun onStateChanged(newState: SearchState) {
        state = newState

        // loadLastBookings adds its own check on the API client's state, so for a logged-in user a
        // request goes out only while that state is INITIAL.
        if (ServiceLocator.getUserSession().isLoggedIn()) {
            loadLastBookings()
        }

        // A BannerLayoutListener is added to the banner view's ViewTreeObserver on every state
        // change; it receives that observer, the banner and this fragment. If the view is not
        // found, nothing is added.
        if (sessionBanner != null) {
            val banner = findViewCached(2131297941) as ConstraintLayout?
            if (banner != null) {
                val viewTreeObserver = banner.viewTreeObserver
                viewTreeObserver.addOnGlobalLayoutListener(BannerLayoutListener(viewTreeObserver, banner, this, banner))
            }
        }

        // Every state except NODE_SELECTION starts from a bare map. The route, walking and trace
        // polylines, all markers, the waypoint and first-step markers are removed, and the
        // GoogleMap itself is cleared, so later branches redraw only what their state needs.
        // NODE_SELECTION keeps whatever was drawn.
        if (newState != SearchState.NODE_SELECTION) {
            if (::mapDelegate.isInitialized) {
                mapDelegate.clearRoutePolyline()
                mapDelegate.walkingPolyline?.remove()
                mapDelegate.walkingPolyline = null
                mapDelegate.tracePolyline?.remove()
                mapDelegate.tracePolyline = null
                mapDelegate.clearAllMarkers()
                mapDelegate.clearAllMarkers()
                mapDelegate.removeWaypointMarkers()
                mapDelegate.clearFirstStepMarker()
                mapDelegate.googleMap?.clear()
            }
        }

        // Zones are requested again for INITIAL, DEPARTURE_SET and DESTINATION_SET, but only after
        // onLocationReady has built the node manager. Zone polygons also need the territory
        // setting and the INITIAL state.
        if (listOf(SearchState.INITIAL, SearchState.DEPARTURE_SET, SearchState.DESTINATION_SET).contains(state)
            && ::mNodesInMapManager.isInitialized
        ) {
            ServiceLocator.getTerritoryZonesLoader().loadZones()
        }
        if (TerritoryManager.config.notifications.zonesOnMapEnabled && state == SearchState.INITIAL) {
            ServiceLocator.getTerritoryZonesLoader().loadZonesPolygons()
        }

        // Re-reads the login status so the sign-in banner matches it after every state change.
        updateSignInBanner(ServiceLocator.getUserSession().isLoggedIn())

        // Default layout for every state: the sheet container hidden, the actions container shown
        // and the 2131297106 image hidden. Branches 0 and 6 swap the two containers back through
        // showActionsBlock, and hideFixedLineDetailsSheet shows the image again.
        ViewUtils.gone(findViewCached(2131296478) as ConstraintLayout)
        ViewUtils.visible(findViewCached(2131296469) as ConstraintLayout)
        ViewUtils.gone(findViewCached(2131297106) as ImageView)

        // The branches key on the enum ordinal, so reordering SearchState's constants changes
        // which branch runs. Ordinals above 6 do nothing.
        when (newState.ordinal) {
            0 -> {
                ServiceLocator.analytics?.let { tracker ->
                    AnalyticsTracker.trackScreen(tracker, screenName)
                }
                // Resets the shared search model each time this state is entered.
                ServiceLocator.getApiClient().searchModel.reset()

                requireActivity().findViewById<Toolbar>(2131297646)
                    ?.setBackgroundColor(ColorCompat.getColor(requireContext(), 2131034177))

                // The toolbar's navigation icon is replaced only when the toolbar is found. The
                // new drawable goes through Tints.tint with the same color resource as the toolbar
                // background.
                val toolbar = requireActivity().findViewById<Toolbar>(2131297646)
                if (toolbar != null) {
                    val activity = requireActivity()
                    val drawable = DrawableUtils.getDrawable(requireActivity(), 2131165753)!!
                    Tints.tint(Tints.colorStateList(ColorCompat.getColor(requireActivity(), 2131034177)), activity, drawable)
                    toolbar.navigationIcon = drawable
                }

                // The host activity must be MainActivity; the cast throws otherwise. Here
                // navigation clicks go to ClickDispatcher kind 17 instead of the
                // HomeMapClickListener installed by setupBackNavigation.
                val mainActivity = requireActivity() as MainActivity
                (mainActivity.findCachedView(2131297646) as Toolbar)
                    .setNavigationOnClickListener(ClickDispatcher(17, mainActivity))

                // A loading dialog is shown before the personal-equipments request for the current
                // territory's operator id. The success task and the error handler both receive the
                // same callback object built with that dialog. For example, operator id 42 gives
                // the path operators/42/personalequipments/.
                val loadingDialog = AppUtils.showLoadingDialog(requireActivity())
                val api = ServiceLocator.api
                val operatorId = TerritoryManager.current.id
                val onEquipments = kotlinx.coroutines.sync.c_2(loadingDialog, 18, this)
                api.sendRequest(
                    1,
                    String.format("operators/%s/personalequipments/", operatorId),
                    null,
                    null,
                    callback = RouteTask(onEquipments, api, operatorId, 0),
                    errorCallback = ErrorHandler(onEquipments, 1)
                )

                val customer = ServiceLocator.profileHolder as? Customer
                val activity = requireActivity()
                val bookingToRate = customer?.lastReservationToRate
                // A new search sheet is built on each entry into this state and replaces
                // mHomeBottomSheet. It receives the activity, the customer's last booking still to
                // rate, and this fragment in five listener slots. The booking is null when the
                // profile is not a Customer or has no such booking.
                mHomeBottomSheet = RideSearchFragment(
                    activity,
                    bookingToRate,
                    this,
                    this,
                    this,
                    this,
                    this,
                    findViewCached(2131296478) as ConstraintLayout
                )

                // Shows the sheet container that the new search sheet was built into and hides the
                // actions container.
                showActionsBlock()
            }

            // Shows a card for the node selected on the map inside the actions container,
            // replacing any earlier card. The selected node must be set; the !! below throws
            // otherwise.
            1 -> {
                setupBackNavigation()

                val node = ServiceLocator.getApiClient().selectedNode!!
                val context: Context = requireActivity()
                val group: ViewGroup = findViewCached(2131296469) as ConstraintLayout
                val presenter = CardPresenter()
                presenter.subject = node
                presenter.handle = this
                // The card is inflated without attaching (false) and added only after
                // removeAllViews, so the container holds exactly this card.
                val cardView = LayoutInflater.from(context).inflate(2131493214, group, false)
                val eventName = Outlined.eventName(6)
                presenter.screenName = eventName
                group.removeAllViews()
                group.addView(cardView)
                ServiceLocator.analytics?.let { tracker ->
                    AnalyticsTracker.trackScreen(tracker, eventName)
                }

                cardView.findViewById<TextView>(2131297813).setTypeface(Typeface.DEFAULT_BOLD)
                (Outlined.applyTextColor(
                    cardView,
                    android.R.color.black,
                    cardView.findViewById<TextView>(2131297813),
                    2131297813
                ) as TextView).setTextSize(17.0f)
                cardView.findViewById<TextView>(2131297813).text = node.name
                cardView.findViewById<TextView>(2131297810).text = node.position.address

                val nodeIconContext = cardView.context
                val nodeIcon = DrawableUtils.getDrawable(nodeIconContext, 2131165766)!!
                // mutate() gives this drawable its own state before tinting, so the tint does not
                // carry over to other uses of the same resource.
                DrawableTint.setTint(nodeIcon.mutate(), ColorCompat.getColor(nodeIconContext, 2131034177))
                cardView.findViewById<ImageView>(2131297109).setImageDrawable(nodeIcon)

                val firstActionContext = cardView.context
                val firstActionIcon = DrawableUtils.getDrawable(firstActionContext, 2131165723)!!
                DrawableTint.setTint(firstActionIcon.mutate(), ColorCompat.getColor(firstActionContext, 2131034173))
                cardView.findViewById<ImageView>(2131297097).setImageDrawable(firstActionIcon)
                // All card controls share one presenter and pass CardClickListener a different
                // action code: 2 and 3 for the two icons, 1 for the pickup button and 0 for the
                // drop-off button.
                cardView.findViewById<ImageView>(2131297097).setOnClickListener(CardClickListener(presenter, 2))

                val secondActionContext = cardView.context
                val secondActionIcon = DrawableUtils.getDrawable(secondActionContext, 2131165693)!!
                DrawableTint.setTint(secondActionIcon.mutate(), ColorCompat.getColor(secondActionContext, 2131034184))
                cardView.findViewById<ImageView>(2131297080).setImageDrawable(secondActionIcon)
                cardView.findViewById<ImageView>(2131297080).setOnClickListener(CardClickListener(presenter, 3))

                cardView.findViewById<PUIButtonPickup>(2131296707).setText(context.getString(2131886135))
                cardView.findViewById<PUIButtonPickup>(2131296707).setOnClickListener(CardClickListener(presenter, 1))
                cardView.findViewById<PUIButtonDropoff>(2131296705).setText(context.getString(2131886110))
                cardView.findViewById<PUIButtonDropoff>(2131296705).setOnClickListener(CardClickListener(presenter, 0))
            }

            // Departure chosen: back navigation and the node-selection buttons are set up. If the
            // departure has coordinates, its single marker is redrawn and its position goes to
            // a_2.A. A departure without a location or coordinates leaves the map bare after the
            // common cleanup.
            2 -> {
                setupBackNavigation()
                showNodeSelectionButtons(false)

                val departure = ServiceLocator.getApiClient().searchModel.departure
                if (departure != null) {
                    val location = departure.location
                    if (location != null && location.hasCoordinates()) {
                        val params = ServiceLocator.getApiClient().searchModel
                        // A Node departure is drawn as a PICKUP marker, and any other location as
                        // a DEPARTURE marker.
                        val markerType = if (params.departure is Node) MarkerType.PICKUP else MarkerType.DEPARTURE

                        mapDelegate.removeDepartureMarker()

                        val markerPosition = LatLng(
                            params.departure!!.location.latitude,
                            params.departure!!.location.longitude
                        )

                        mapDelegate.addOrUpdateMarker(markerType, params.departure!!.name, markerPosition, null, true)

                        a_2.A(mapDelegate, markerPosition)

                        val pickup = ServiceLocator.getApiClient().searchModel.departure
                        // Only a Node departure is also selected as the pickup in the node
                        // manager, so the node manager must be initialized on this path.
                        if (pickup is Node) {
                            mNodesInMapManager.selectPickup(pickup)
                        }
                    }
                }
            }

            // Mirrors the departure branch for the destination. A Node becomes a DROPOFF marker
            // and is selected as the drop-off in the node manager; any other location becomes an
            // ARRIVAL marker.
            3 -> {
                setupBackNavigation()
                showNodeSelectionButtons(false)

                val destination = ServiceLocator.getApiClient().searchModel.destination
                if (destination != null) {
                    val location = destination.location
                    if (location != null && location.hasCoordinates()) {
                        val params = ServiceLocator.getApiClient().searchModel
                        val markerType = if (params.destination is Node) MarkerType.DROPOFF else MarkerType.ARRIVAL

                        mapDelegate.removeArrivalMarker()

                        val markerPosition = LatLng(
                            params.destination!!.location.latitude,
                            params.destination!!.location.longitude
                        )

                        mapDelegate.addOrUpdateMarker(markerType, params.destination!!.name, markerPosition, null, true)

                        a_2.A(mapDelegate, markerPosition)

                        val dropoff = ServiceLocator.getApiClient().searchModel.destination
                        if (dropoff is Node) {
                            mNodesInMapManager.selectDropoff(dropoff)
                        }
                    }
                }
            }

            // Both ends chosen: the node clusters are emptied and stop listening to camera-idle
            // events, and the node selection is cleared. The map then shows only a departure
            // marker, an arrival marker and a route line between them. Departure and destination
            // must both be set; the !! throws otherwise.
            4 -> {
                setupBackNavigation()
                showNodeSelectionButtons(true)

                // Remove the node markers
                val clusterManager = mNodesInMapManager.clusterManager as ClusterMapManager
                // Clearing and then updating with an empty list removes every node item, and
                // refreshClusters redraws without them.
                clusterManager.clearItems()
                clusterManager.updateItems(ArrayList())
                clusterManager.refreshClusters()
                (mNodesInMapManager.mapDelegate as MapRouteFragment).googleMap?.setOnCameraIdleListener(null)
                mNodesInMapManager.clearSelection()

                val params = ServiceLocator.getApiClient().searchModel
                val departureLocation = params.departure!!.location
                val departureLatLon = LatLng(departureLocation.self.latitude, departureLocation.self.longitude)
                val destinationLocation = params.destination!!.location
                val destinationLatLon = LatLng(destinationLocation.self.latitude, destinationLocation.self.longitude)

                val departureType = if (params.departure is Node) MarkerType.PICKUP else MarkerType.DEPARTURE
                val destinationType = if (params.destination is Node) MarkerType.DROPOFF else MarkerType.ARRIVAL

                // The my-location layer is turned on only when a fix is known and the map fragment
                // is assigned.
                if (LocationUtils.lastLocation != null) {
                    if (::mapDelegate.isInitialized) {
                        mapDelegate.enableMyLocation()
                    }
                }

                a_2.q0(mapDelegate, departureLatLon, destinationLatLon)

                mapDelegate.clearRoutePolyline()
                mapDelegate.walkingPolyline?.remove()
                mapDelegate.walkingPolyline = null
                mapDelegate.tracePolyline?.remove()
                mapDelegate.tracePolyline = null
                mapDelegate.clearAllMarkers()
                mapDelegate.clearAllMarkers()
                mapDelegate.removeWaypointMarkers()
                mapDelegate.clearFirstStepMarker()

                // Node ends use PICKUP and DROPOFF markers, and other locations use DEPARTURE and
                // ARRIVAL. The last argument is false here, while branches 2 and 3 pass true.
                mapDelegate.addOrUpdateMarker(departureType, departureLocation.name, departureLatLon, null, false)
                mapDelegate.addOrUpdateMarker(destinationType, destinationLocation.name, destinationLatLon, null, false)
                mapDelegate.drawRoutePolyline(departureLatLon, destinationLatLon, null)
            }

            // Results: the node clusters are emptied as in branch 4. A RatingPanel is then built
            // in the actions container from the selected request's propositions, the seat count,
            // the option count, the parameter need and the current selection. The activity title
            // becomes the formatted search date.
            5 -> {
                setupBackNavigation()

                val clusterManager = mNodesInMapManager.clusterManager as ClusterMapManager
                clusterManager.clearItems()
                clusterManager.updateItems(ArrayList())
                clusterManager.refreshClusters()
                (mNodesInMapManager.mapDelegate as MapRouteFragment).googleMap?.setOnCameraIdleListener(null)
                mNodesInMapManager.clearSelection()

                val searchDate = ServiceLocator.getApiClient().selectedRequest.date
                val selectedProposition = ServiceLocator.getApiClient().selectedRequest.selection
                val defaultIndex = ServiceLocator.getApiClient().searchModel.defaultPropositionIndex()

                // A proposition passed in the arguments is only used once
                val extras = arguments?.getSerializable("extra-hashmap") as? HashMap<String, Any?>
                val proposition: Proposition?
                if (extras != null) {
                    proposition = extras["extra-proposition"] as? Proposition
                    (arguments?.getSerializable("extra-hashmap") as? HashMap<String, Any?>)?.remove("extra-proposition")
                } else {
                    proposition = null
                }

                // Only the presence of a proposition in the arguments matters here. With one, the
                // search model's stored propositionIndex is used. Arguments without the key,
                // including a key already removed on an earlier pass, fall back to
                // defaultPropositionIndex().
                val index = if (proposition != null) ServiceLocator.getApiClient().searchModel.propositionIndex else defaultIndex
                val activity = requireActivity()
                val actionsBlock = findViewCached(2131296469) as ConstraintLayout
                val propositions = ServiceLocator.getApiClient().selectedRequest.propositions
                val seatCount = ServiceLocator.getApiClient().searchModel.seatCount()
                val optionsCount = ViewUtils.count(ServiceLocator.getApiClient().searchModel.options)
                val needsParameters = ServiceLocator.getApiClient().searchModel.needsParameters()
                // No reference to the RatingPanel is kept; its constructor receives the activity,
                // this fragment, the container and all of the search values.
                RatingPanel(
                    activity,
                    this,
                    actionsBlock,
                    propositions,
                    index,
                    seatCount,
                    optionsCount,
                    needsParameters,
                    selectedProposition
                )

                requireActivity().title = DateFormatter.formatDate(searchDate)
            }

            // Fixed-line details: the selection must be a FixedLineRide, and the !! and the cast
            // throw otherwise. Its stop-to-stop route is drawn first. A RideDetailsSheet is then
            // built in the sheet container and filled with a JourneyCardView covering the walks,
            // the line, the times, the legs and a link, and showActionsBlock finally reveals the
            // sheet container.
            6 -> {
                val fixedLine = ServiceLocator.getApiClient().selectedRequest.selection!! as FixedLineRide
                showFixedLineRoute(fixedLine.pickupNode.position, fixedLine.dropoffNode.position)

                val sheet = RideDetailsSheet(
                    requireContext(),
                    findViewCached(2131296478) as ConstraintLayout,
                    null,
                    this,
                    this
                )
                // The card is created for the sheet's container and listener, and replaces
                // whatever that container held.
                val container = sheet.container as ViewGroup
                val detailsContext = sheet.context
                val listener = sheet.listener
                val card = JourneyCardView(detailsContext, container, listener)
                container.removeAllViews()
                val cardView = card.rootView
                container.addView(cardView)

                val tagsLayout = cardView.findViewById<LinearLayout>(2131296475)
                card.tags = CardPresenter(detailsContext, tagsLayout, ride = fixedLine)

                // Walk to the departure stop
                val walkToDeparture = fixedLine.findDefaultSourceId()
                // A null value hides the departure walk. A positive value shows it with the
                // formatted walking label and the pickup stop name. Zero or a negative value calls
                // neither showDeparture nor hideDeparture.
                if (walkToDeparture != null) {
                    if (walkToDeparture.toInt() > 0) {
                        card.showDeparture()
                        val walkLabel = detailsContext.getString(2131886509)
                        (ViewOutlines.setFormattedTextAndFind(
                            walkLabel,
                            arrayOf<Any?>(fixedLine.findDefaultSourceId()),
                            cardView.findViewById<TextView>(2131297739),
                            cardView,
                            2131297738
                        ) as TextView).text = fixedLine.pickupNode.name
                        cardView.findViewById<AppCompatImageView>(2131297093)
                            .setOnClickListener(JourneyCardClickListener(card, fixedLine, 1))
                        cardView.findViewById<ConstraintLayout>(2131296516)
                            .setOnClickListener(JourneyCardClickListener(card, fixedLine, 2))
                    }
                } else {
                    card.hideDeparture()
                }

                cardView.findViewById<AppCompatImageView>(2131297111)
                    .setImageDrawable(DrawableUtils.getDrawable(detailsContext, 2131166026))
                // The first source's departure name fills the start row. The line label and the
                // line badge below both come from findNonDefaultSource() and are skipped when it
                // returns null.
                cardView.findViewById<TextView>(2131297815).text = fixedLine.firstSourceDeparture.name

                val labelLeg = fixedLine.findNonDefaultSource()
                if (labelLeg != null) {
                    card.setLineLabel(labelLeg.line.destination)
                }
                val lineLeg = fixedLine.findNonDefaultSource()
                if (lineLeg != null) {
                    val lineInfo = lineLeg.line
                    cardView.findViewById<TextView>(2131297767).text = lineInfo.code
                    cardView.findViewById<TextView>(2131297767).setEms(2)
                    cardView.findViewById<TextView>(2131297767).gravity = 17
                    val textColor = lineInfo.textColor
                    // Color values are stored without a leading '#'. An empty text color gives
                    // black, and a value such as FF0000 is parsed as #FF0000. Color.parseColor
                    // throws IllegalArgumentException for a string it cannot parse. The background
                    // is set only for a non-empty color.
                    cardView.findViewById<TextView>(2131297767).setTextColor(
                        if (textColor == "") Color.parseColor("#000000") else Color.parseColor("#" + textColor)
                    )
                    val backgroundColor = lineInfo.color
                    if (backgroundColor != "") {
                        cardView.findViewById<TextView>(2131297767).setBackgroundColor(
                            if (backgroundColor == "") Color.parseColor("#000000")
                            else Color.parseColor("#" + backgroundColor)
                        )
                    }
                    ViewUtils.visible(cardView.findViewById<TextView>(2131297767))
                }

                cardView.findViewById<AppCompatImageView>(2131297111)
                    .setOnClickListener(JourneyCardClickListener(card, fixedLine, 0))
                cardView.findViewById<ConstraintLayout>(2131296589)
                    .setOnClickListener(JourneyCardClickListener(card, fixedLine, 9))
                cardView.findViewById<PUIButtonSecondarySmall>(2131296672).setText(detailsContext.getString(2131886144))
                card.setButtonIcon()
                cardView.findViewById<PUIButtonSecondarySmall>(2131296672)
                    .setOnClickListener(JourneyCardClickListener(card, fixedLine, 6))

                cardView.findViewById<AppCompatImageView>(2131297110)
                    .setImageDrawable(DrawableUtils.getDrawable(detailsContext, 2131166025))
                cardView.findViewById<TextView>(2131297812).text = fixedLine.lastSourceArrival.name

                // Arrival time of the last leg that is not a walk
                val lastRideLeg = fixedLine.sources.reversed().firstOrNull { it.travelMode != 1 }
                // Example: sources with travel modes [1, 3, 5, 1] are searched from the end, so
                // the mode-5 leg supplies the time. If every source has mode 1, the time view
                // keeps its previous text.
                if (lastRideLeg != null) {
                    cardView.findViewById<TextView>(2131297851).text = DateFormatter.formatTime(lastRideLeg.arrivalTime)
                }
                cardView.findViewById<AppCompatImageView>(2131297110)
                    .setOnClickListener(JourneyCardClickListener(card, fixedLine, 3))
                cardView.findViewById<ConstraintLayout>(2131296521)
                    .setOnClickListener(JourneyCardClickListener(card, fixedLine, 7))

                // The duration comes from the first non-default source; without one, null is
                // passed as the format argument.
                val durationLeg = fixedLine.findNonDefaultSource()
                val duration = durationLeg?.durationMinutes
                val minutesLabel = detailsContext.getString(2131886421)
                val durationView = ViewOutlines.setFormattedTextAndFind(
                    minutesLabel,
                    arrayOf<Any?>(duration),
                    cardView.findViewById<TextView>(2131297685),
                    cardView,
                    2131297685
                ) as TextView
                durationView.setTypeface(Typeface.DEFAULT_BOLD)
                cardView.findViewById<TextView>(2131297685)
                    .setOnClickListener(JourneyCardClickListener(card, fixedLine, 8))

                // Walk from the arrival stop
                if (fixedLine.defaultSourceId != null) {
                    // The arrival walk needs only a non-null defaultSourceId. The departure walk
                    // also needs findDefaultSourceId() to be above zero.
                    card.showArrival()
                    val walkLabel = detailsContext.getString(2131886509)
                    (ViewOutlines.setFormattedTextAndFind(
                        walkLabel,
                        arrayOf<Any?>(fixedLine.defaultSourceId),
                        cardView.findViewById<TextView>(2131297927),
                        cardView,
                        2131297667
                    ) as TextView).text = fixedLine.dropoffNode.name
                    cardView.findViewById<AppCompatImageView>(2131297091)
                        .setOnClickListener(JourneyCardClickListener(card, fixedLine, 4))
                    cardView.findViewById<ConstraintLayout>(2131296471)
                        .setOnClickListener(JourneyCardClickListener(card, fixedLine, 5))
                } else {
                    card.hideArrival()
                }

                // Chips for the non-default sources use a Flexbox layout and adapter view type 3.
                // The full source list below uses a vertical LinearLayoutManager and view type 4.
                val flexboxManager = FlexboxLayoutManager(detailsContext)
                flexboxManager.flexDirection = 0
                flexboxManager.justifyContent = 0
                cardView.findViewById<RecyclerView>(2131297391).layoutManager = flexboxManager
                cardView.findViewById<RecyclerView>(2131297391).adapter =
                    MultiViewTypeAdapter(detailsContext, fixedLine.nonDefaultSources, 3)

                // Only the first character of the formatted pickup day is uppercased, so "monday"
                // becomes "Monday"; an empty result is left unchanged.
                var day = DateFormatter.formatDate(fixedLine.pickupDate)
                if (day.length > 0) {
                    day = day[0].uppercaseChar().toString() + day.substring(1)
                }
                cardView.findViewById<TextView>(2131297765).text = day

                cardView.findViewById<RecyclerView>(2131297421).layoutManager = LinearLayoutManager(detailsContext)
                cardView.findViewById<RecyclerView>(2131297421).adapter =
                    MultiViewTypeAdapter(detailsContext, fixedLine.sources, 4)

                ViewUtils.gone(cardView.findViewById<ConstraintLayout>(2131296604))
                ViewUtils.visible(cardView.findViewById<View>(2131296883))

                val scheduleInfo = cardView.context.getString(2131886406)
                val scheduleInfoView = ViewOutlines.setFormattedTextAndFind(
                    scheduleInfo,
                    arrayOf<Any?>("Example Transit"),
                    cardView.findViewById<TextView>(2131297766),
                    cardView,
                    2131297766
                ) as TextView
                ViewUtils.visible(scheduleInfoView)

                cardView.findViewById<PUITextviewLink>(2131297768).setText(cardView.context.getString(2131886210))
                ViewUtils.visible(cardView.findViewById<PUITextviewLink>(2131297768))
                cardView.findViewById<PUITextviewLink>(2131297768).setOnClickListener(JourneyCardLinkListener(card, 1))

                ViewUtils.invisible(cardView.findViewById<ConstraintLayout>(2131296551))
                card.hideDrtInfos()
                ViewUtils.visible(cardView.findViewById<ConstraintLayout>(2131296538))
                ViewUtils.gone(cardView.findViewById<ConstraintLayout>(2131296469))
                ViewUtils.gone(cardView.findViewById<LinearLayout>(2131296523))

                val tooltipText = detailsContext.getString(2131886649)
                ViewUtils.visible(cardView.findViewById<PUIToolTipInformation>(2131297934))
                cardView.findViewById<PUIToolTipInformation>(2131297934).setInformation(tooltipText)

                // The card and its content layout are attached to the sheet before setupContent()
                // runs.
                sheet.mRideDetailsBottomSheetView = card
                sheet.header = card.contentLayout
                sheet.setupContent()

                val actionsLayout = sheet.actionsLayout
                // A CardPresenter is built on the sheet's actions layout with the sheet's
                // listener, and that layout's margins are then set to zero.
                CardPresenter(detailsContext, actionsLayout, sheet.listener, null)
                ViewUtils.setMargins(actionsLayout, 0, 0, 0, 0)

                // From here on hideFixedLineDetailsSheet can collapse this sheet. A later pass
                // through this branch replaces it.
                mFixedLineDetailsBottomSheet = sheet

                requireActivity().title = requireContext().getString(2131886708)

                showActionsBlock()
            }

            else -> {
            }
        }
    }

    override fun onSearchCancelled() {
    }

    override fun navigateToOffers() {
        AppUtils.navigateFragmentToNode(this, MenuLabels.OFFERS, null)
    }

    /**
     * Does nothing without a last known fix. With one, animate=true hands the point to a_2.f and
     * false hands it to a_2.A; both calls also need the map fragment to be assigned.
     */
    fun centerOnUserLocation(animate: Boolean) {
        val userLocation = LocationUtils.lastLocation
        if (userLocation != null) {
            if (::mapDelegate.isInitialized) {
                mapDelegate.enableMyLocation()
            }

            val latLng = LatLng(userLocation.latitude, userLocation.longitude)

            if (::mapDelegate.isInitialized) {
                if (animate) {
                    a_2.f(mapDelegate, latLng)
                } else {
                    a_2.A(mapDelegate, latLng)
                }
            }
        }
    }

    /**
     * Same steps as showDestinationOnMap, for the departure location.
     */
    override fun showDepartureOnMap(departureObject: Location2) {
        val markerPosition = LatLng(departureObject.self.latitude, departureObject.self.longitude)

        hideFixedLineDetailsSheet()

        a_2.q0(mapDelegate, markerPosition)
    }

    /**
     * Despite its name, this starts location updates through LocationUtils.requestLocationUpdates.
     * Errors go to LocationErrorCallback.INSTANCE and updates to a LocationUpdateCallback of kind
     * 3 bound to this fragment. Every caller in this class first checks or has just received the
     * permission.
     */
    fun requestLocationPermission() {
        LocationUtils.requestLocationUpdates(
            requireActivity(),
            LocationErrorCallback.INSTANCE,
            LocationUpdateCallback(3, this)
        )
    }

    /**
     * Only acts while the fragment is added. mapDelegate is read without an isInitialized check;
     * this works because onViewCreated assigns it before calling TerritoryManager.register(this).
     */
    override fun onTerritoryChanged(territoryName: String, currentTerritoryParameters: Territory) {
        if (isAdded) {
            val territoryCenter = TerritoryManager.current.geography

            val cameraPosition = LatLng(territoryCenter.defaultLatitude, territoryCenter.defaultLongitude)
            // Move camera to the center of the territory
            a_2.f(mapDelegate, cameraPosition)
        }
    }

    /**
     * The flag is always sent, but the text only when it is non-empty. An empty or null text
     * therefore opens the search screen with no prefilled input.
     */
    fun navigateToSearch(text: String?, isDeparture: Boolean) {
        val arguments = HashMap<String, Any>()
        arguments["extra-is-from-input"] = isDeparture

        if (text != null && text.length != 0) {
            arguments["extra-input"] = text
        }

        AppUtils.navigateFragmentToNode(this, MenuLabels.SEARCH, arguments)
    }

    /**
     * Handles back in the search flow. Ordinals 2 to 4 and ordinal 5 log different analytics
     * events. At ordinal 5 with parameters still needed, the user goes to the parameters screen
     * and nothing is undone. Otherwise the title returns to the home label, the last choice is
     * undone and the node manager's pickup, drop-off and selection are cleared.
     */
    fun onBackPressedState() {
        val ordinal = state.ordinal
        if (ordinal != 2 && ordinal != 3 && ordinal != 4) {
            if (ordinal == 5) {
                ServiceLocator.analytics?.let { tracker ->
                    AnalyticsTracker.track(tracker, Outlined.screenName(18), getString(2131886223))
                }

                // Check if we should go to parameters view
                if (ServiceLocator.getApiClient().searchModel.needsParameters()) {
                    // The client state is set to PARAMETERS_SET and the screen is rebuilt for it
                    // before navigating. The early return skips the undo and the node-manager
                    // reset below.
                    val presenter = ServiceLocator.getApiClient()
                    presenter.state = SearchState.PARAMETERS_SET
                    onStateChanged(SearchState.PARAMETERS_SET)
                    AppUtils.navigateFragmentToNode(this, MenuLabels.PARAMETERS, null)
                    return
                }
            }
        } else {
            ServiceLocator.analytics?.let { tracker ->
                AnalyticsTracker.track(tracker, Outlined.screenName(17), getString(2131886223))
            }
        }

        val title = MenuLabels.label(requireActivity(), MenuLabels.HOME.name)
        if (title != null) {
            requireActivity().title = title
        }

        // Step back by undoing the last choice of the current state
        val presenter = ServiceLocator.getApiClient()
        // The undo keys on computeState(), not on the stored state field, and clears only the last
        // choice for that position: the selected node, the departure, the destination, the whole
        // search form, the results, or the chosen proposition. presenter.notifyView() below then
        // recomputes the state from what is left.
        when (presenter.computeState().ordinal) {
            1 -> presenter.selectedNode = null
            2 -> presenter.searchModel.departure = null
            3 -> presenter.searchModel.destination = null
            4 -> {
                val params = presenter.searchModel
                params.departure = null
                params.destination = null
                // Resetting the whole form also sets each passenger's order to 0, the seat count
                // back to 1 and the dates to the current date in API format, and empties the
                // search type.
                for (passenger in params.passengers) {
                    passenger.order = 0
                }
                params.resetSeats(1)
                presenter.searchModel.dates = app.format.DateFormatter.toApiDateFormat(Date())
                presenter.searchModel.setSearchType(emptyList())
            }
            5 -> presenter.searchModel.results = emptyList()
            6 -> presenter.selectedRequest.selection = null
            else -> {
            }
        }
        presenter.notifyView()

        // mNodesInMapManager must have been initialized by onLocationReady; otherwise these
        // assignments throw UninitializedPropertyAccessException.
        mNodesInMapManager.pickup = null
        mNodesInMapManager.dropoff = null
        mNodesInMapManager.selectedNode = null
    }

    /**
     * Same sheet reset as clearBottomSheet, except that the rated booking is also removed from the
     * user session before bookings are reloaded.
     */
    override fun onBookingRated(bookingRated: Booking2) {
        mHomeBottomSheet.currentRide = null
        mHomeBottomSheet.modifyRidePanel = null
        mHomeBottomSheet.setupPanels()

        ServiceLocator.getUserSession().clearRatedBooking(bookingRated)

        loadLastBookings()
    }

    /**
     * Load user last bookings
     */
    fun loadLastBookings() {
        // Reads the API client's state, not this fragment's state field, so a call during any
        // other client state sends nothing. The request asks for recent bookings with limit 3 and
        // offset 2. The response goes to SyncStatus kind 7 and errors go to FragmentErrorAction
        // kind 15.
        if (ServiceLocator.getApiClient().state == SearchState.INITIAL) {
            val api = ServiceLocator.api
            val onBookings = SyncStatus(7, this)
            val onError = FragmentErrorAction(15, this)
            val query = HashMap<String, Any>()
            query["limit"] = 3
            query["offset"] = 2
            api.sendRequest(
                1,
                "get-customer-last-bookings",
                null,
                query,
                false,
                ResponseHandler(onBookings, 24),
                ErrorCallbackAdapter(onError, 0)
            )
        }
    }

    /**
     * Stores the chosen Ride as the selection, then continues in one of three ways. It opens the
     * parameters screen when the search still needs parameters, sends a passenger-profile request
     * when the user is logged in, and shows a sign-in sheet otherwise.
     */
    override fun onPropositionSelected(proposition: Ride) {
        val propositions = ArrayList<Ride>()
        propositions.add(proposition)
        // This bare access throws NullPointerException when the selected request has no
        // bookingInfo, before the selection is changed.
        ServiceLocator.getApiClient().selectedRequest.bookingInfo!!
        val extras = HashMap<String, Any>()
        // The extras carry a one-element list holding the chosen proposition. Only the logged-in
        // path hands them on, to BookingRequestCallback.
        extras["extra-propositions-list"] = propositions

        ServiceLocator.getApiClient().selectedRequest.selection = proposition

        if (ServiceLocator.getApiClient().searchModel.needsParameters()) {
            AppUtils.navigateFragmentToNode(this, MenuLabels.PARAMETERS, null)
        } else if (ServiceLocator.getUserSession().isLoggedIn()) {
            val loadingDialog = AppUtils.showLoadingDialog(requireContext())
            val result = ServiceLocator.getApiClient().selectedRequest
            val api = ServiceLocator.api
            val requestId = result.bookingInfo!!.id

            val passengers = ArrayList<PassengerConfig>()
            for (passenger in ServiceLocator.getApiClient().searchModel.passengers) {
                // Passengers whose mode is 6 are left out of the profile request. For example,
                // modes [1, 6, 2] send two passengers.
                if (passenger.mode != 6) {
                    passengers.add(passenger)
                }
            }

            // The same loading dialog goes both to the success callback, together with the
            // proposition and the extras, and to the ActionTarget error path.
            api.requestPassengerProfiles(
                requestId,
                passengers,
                BookingRequestCallback(loadingDialog, proposition, this, extras),
                ActionTarget(loadingDialog, 23, this)
            )
        } else {
            // Same sign-in sheet setup as requireSignIn, but built from the activity instead of
            // the context.
            val signUpSheet = SignInSheet(requireActivity(), this, false, 12)
            signUpView = signUpSheet
            val dialog = signUpSheet.dialog
            dialog.show()
            val layout = dialog.findViewById<FrameLayout>(2131296869)
            ViewOutlines.setBottomSheetState(
                layout,
                "null cannot be cast to non-null type android.widget.FrameLayout",
                layout,
                3
            )
        }
    }

    /**
     * Does nothing until the ordinal-6 branch has created a fixed-line sheet. After that, each
     * call collapses the sheet and shows the 2131297106 image again with a HomeMapClickListener of
     * kind 2. onStateChanged and focusOnFixedLine hide that image again.
     */
    fun hideFixedLineDetailsSheet() {
        if (::mFixedLineDetailsBottomSheet.isInitialized) {
            mFixedLineDetailsBottomSheet.collapse()
            ViewUtils.visible(findViewCached(2131297106) as ImageView)

            (findViewCached(2131297106) as ImageView).setOnClickListener(HomeMapClickListener(this, 2))
        }
    }

    /**
     * Used by branches 1 to 5 of onStateChanged. It sets the same toolbar background and tint as
     * the initial state but a different icon, and sends navigation clicks to HomeMapClickListener
     * kind 1.
     */
    fun setupBackNavigation() {
        requireActivity().findViewById<Toolbar>(2131297646)
            ?.setBackgroundColor(ColorCompat.getColor(requireContext(), 2131034177))

        val toolbar = requireActivity().findViewById<Toolbar>(2131297646)
        if (toolbar != null) {
            val activity = requireActivity()
            val drawable = DrawableUtils.getDrawable(requireActivity(), 2131165637)!!
            Tints.tint(Tints.colorStateList(ColorCompat.getColor(requireActivity(), 2131034177)), activity, drawable)
            toolbar.navigationIcon = drawable
        }

        requireActivity().findViewById<Toolbar>(2131297646)
            ?.setNavigationOnClickListener(HomeMapClickListener(this, 1))
    }

    /**
     * With location permission, starts updates. If a fix is known, it also requests directions
     * from the user's position to the pickup node, turns on the my-location layer and frames both
     * points; with no fix, nothing is drawn. Without permission, it asks for it but does not log
     * the analytics event that the inner branch logs.
     */
    override fun onPickupSelected(pickup: Node, s: String?) {
        if (LocationUtils.hasLocationPermission(requireContext())) {
            requestLocationPermission()

            val nodeLatLon = LatLng(pickup.position.latitude, pickup.position.longitude)

            if (LocationUtils.hasLocationPermission(requireContext())) {
                // Get current user location
                val userLocation = LocationUtils.lastLocation
                if (userLocation != null) {
                    val userLatLon = LatLng(userLocation.latitude, userLocation.longitude)

                    mapDelegate.requestDirections(requireContext(), userLatLon, nodeLatLon, 1)

                    mapDelegate.enableMyLocation()

                    a_2.q0(mapDelegate, userLatLon, nodeLatLon)
                }
            } else {
                LocationUtils.askLocationPermission(this)
                ServiceLocator.analytics?.track(
                    Outlined.eventName(3), 2, mapOf(
                        "From" to screenName,
                        "Type" to getString(2131886329)
                    )
                )
            }
        } else {
            LocationUtils.askLocationPermission(this)
        }
    }

    // Hide the action buttons and show the bottom sheet
    fun showActionsBlock() {
        // Reverses the default layout that onStateChanged sets; branches 0 and 6 call it once
        // their sheet content is built.
        ViewUtils.gone(findViewCached(2131296469) as ConstraintLayout)
        ViewUtils.visible(findViewCached(2131296478) as ConstraintLayout)
    }

    override fun onNodesError(i: Int, error: String) {
    }

    /**
     * Does nothing until the map fragment is assigned. Otherwise it frames the two ends, adds the
     * fixed-line departure and arrival markers with their names, draws a route line between them
     * and frames the ends again.
     */
    fun showFixedLineRoute(departure: Location2, arrival: Location2) {
        if (::mapDelegate.isInitialized) {
            val origin = LatLng(departure.self.latitude, departure.longitude)
            val destination = LatLng(arrival.self.latitude, arrival.longitude)

            a_2.q0(mapDelegate, origin, destination)

            requireActivity()
            val departurePosition = LatLng(departure.self.latitude, departure.self.longitude)
            val arrivalPosition = LatLng(arrival.self.latitude, arrival.self.longitude)

            mapDelegate.addOrUpdateMarker(MarkerType.DEPARTURE_FIXED_LINE, departure.name, departurePosition, null, false)
            mapDelegate.addOrUpdateMarker(MarkerType.ARRIVAL_FIXED_LINE, arrival.name, arrivalPosition, null, false)

            mapDelegate.drawRoutePolyline(departurePosition, arrivalPosition, null)

            a_2.q0(mapDelegate, departurePosition, arrivalPosition)
        }
    }

    /**
     * Called once the map side is ready. It handles the location permission, centers on the user
     * without animation and builds the cluster and node managers when a GoogleMap exists. It then
     * subscribes to zone broadcasts and asks the API client to notify its view, which
     * onViewCreated set to this fragment.
     */
    override fun onLocationReady() {
        if (!LocationUtils.hasLocationPermission(requireActivity())) {
            // Only ask once for the location permission
            val preferences = PaymentConfigProvider.getInstance().preferences as SharedPreferences
            // The flag is written before the permission is asked for. A later call without
            // permission therefore neither asks again nor logs the event.
            if (!preferences.getBoolean("app_user_map_settings_nodes_display", false)) {
                (PaymentConfigProvider.getInstance().preferences as SharedPreferences).edit()
                    .putBoolean("app_user_map_settings_nodes_display", true)
                    .apply()

                LocationUtils.askLocationPermission(this)
                ServiceLocator.analytics?.track(
                    Outlined.eventName(3), 2, mapOf(
                        "From" to screenName,
                        "Type" to getString(2131886329)
                    )
                )
            }
        } else {
            requestLocationPermission()
        }

        centerOnUserLocation(false)

        // Instantiate the map manager when the map is ready
        val map = mapDelegate.googleMap
        // Without a GoogleMap the node manager stays uninitialized, and code that reads
        // mNodesInMapManager would throw.
        if (map != null) {
            val clusterManager = ClusterMapManager(requireActivity(), map, this)
            mNodesInMapManager = NodesInMapManager(mapDelegate, clusterManager)
        }

        // A weak reference is added on every call, so repeated calls add several entries.
        // onDestroy removes all of them by identity.
        ServiceLocator.getTerritoryZonesLoader().broadcaster.listeners.add(WeakReference(this))
        centerOnUserLocation(false)

        ServiceLocator.getApiClient().notifyView()
    }

    /**
     * Constructs an ActionsBlockView in the actions container from the current search model. The
     * boolean is passed through unchanged (false from branches 2 and 3, true from branch 4), and
     * the instance is not kept.
     */
    fun showNodeSelectionButtons(clearMarkers: Boolean) {
        ActionsBlockView(
            requireActivity(),
            this,
            findViewCached(2131296469) as ConstraintLayout,
            ServiceLocator.getApiClient().searchModel,
            clearMarkers
        )
    }

    /**
     * After a sign-in refresh, reports the screen and hides the sign-in banner without re-reading
     * the session; onRefresh does the same.
     */
    override fun onRefreshSignedIn() {
        reportScreen()

        updateSignInBanner(true)
    }

    /**
     * The hide path tolerates a missing view through the nullable cast. The show path casts to
     * non-null and throws if the view is absent. When shown, the banner gets its text and a link
     * prefixed with one space whose clicks go to HomeMapClickListener kind 0.
     */
    fun updateSignInBanner(isConnected: Boolean) {
        if (isConnected) {
            ViewUtils.gone(findViewCached(2131296453) as LinearLayout?)
        } else {
            ViewUtils.visible(findViewCached(2131296453) as LinearLayout)

            (findViewCached(2131297906) as TextView).setText(2131886479)
            (findViewCached(2131297893) as PUITextviewLink).setText(" " + requireContext().getString(2131886478))
            (findViewCached(2131297893) as PUITextviewLink).setOnClickListener(HomeMapClickListener(this, 0))
        }
    }

    /**
     * Logs the click with a 1-based item number, so position 0 is logged as Item 1.
     */
    override fun onNodeClicked(location: Location2?, position: Int, type: String?) {
        val properties = HashMap<String, Any?>()
        properties["Type"] = type
        properties["Item"] = position + 1
        ServiceLocator.analytics?.track(screenName, 3, properties)

        if (location != null) {
            // A non-null location becomes the destination while the API client is INITIAL and the
            // departure in any other state; the client is then notified and the method returns. A
            // null location instead goes to the account screen or the sign-in sheet, as in
            // requireSignIn.
            when (ServiceLocator.getApiClient().state) {
                SearchState.INITIAL -> {
                    val presenter = ServiceLocator.getApiClient()
                    presenter.searchModel.destination = location
                    presenter.notifyView()
                }

                else -> {
                    val presenter = ServiceLocator.getApiClient()
                    presenter.searchModel.departure = location
                    presenter.notifyView()
                }
            }
            return
        }

        if (ServiceLocator.getUserSession().isLoggedIn()) {
            AppUtils.navigateFragmentToNode(this, MenuLabels.ACCOUNT, null)
        } else {
            val signUpSheet = SignInSheet(requireContext(), this, false, 12)
            signUpView = signUpSheet
            val dialog = signUpSheet.dialog
            dialog.show()
            val layout = dialog.findViewById<FrameLayout>(2131296869)
            ViewOutlines.setBottomSheetState(
                layout,
                "null cannot be cast to non-null type android.widget.FrameLayout",
                layout,
                3
            )
        }
    }

    /**
     * Hides the 2131297106 image and moves the camera without animation to the static focus point
     * at zoom 16. In this class, onViewCreated sets that point to the territory's default center.
     */
    override fun focusOnFixedLine(itinerary: FixedLineRide) {
        if (::mapDelegate.isInitialized) {
            ViewUtils.gone(findViewCached(2131297106) as ImageView)

            val focusArea = MapRouteFragment.mapFocusArea
            mapDelegate.googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(focusArea, 16.0f))
        }
    }

    /**
     * The contact menu needs a non-empty contact mail, or failing that a non-empty contact URL, or
     * failing both a non-empty first phone number. For example, an empty mail with a null URL and
     * no phones skips inflation, while an empty mail with a URL set inflates the menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val configuredContact = TerritoryManager.config.profileInfo.contactMail.orEmpty()
        val contact: String? = if (configuredContact.length == 0) {
            TerritoryManager.config.profileInfo.contactUrl
        } else {
            configuredContact
        }

        // Without any contact information there is no contact menu
        if (contact == null || contact.length == 0) {
            val contactPhone = TerritoryManager.config.profileInfo.phoneContacts.firstOrNull()?.phoneNumber
            if (contactPhone == null || contactPhone.length == 0) {
                super.onCreateOptionsMenu(menu, inflater)
                return
            }
        }

        // Only the first item of the inflated menu gets the tinted icon.
        inflater.inflate(2131623939, menu)
        val menuItem = menu.getItem(0)
        val activity = requireActivity()
        val drawable = DrawableUtils.getDrawable(requireActivity(), 2131165739)!!
        Tints.tint(Tints.colorStateList(ColorCompat.getColor(requireActivity(), 2131034177)), activity, drawable)
        menuItem.icon = drawable
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * setHasOptionsMenu(true) is what makes onCreateOptionsMenu and onOptionsItemSelected run for
     * this fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setHasOptionsMenu(true)
        return inflater.inflate(2131493003, container, false)
    }

    /**
     * Undoes the registrations made in onViewCreated and onLocationReady. It removes every
     * broadcaster entry whose referent is this fragment and clears the static map-ready listener
     * only while it still points here, so a newer fragment's registration survives. Location
     * updates are removed only while an activity is attached.
     */
    override fun onDestroy() {
        super.onDestroy()
        // A destroyed map (replaced by another menu screen) gets no more zones or stops.
        ServiceLocator.getTerritoryZonesLoader().broadcaster.listeners.removeAll { it.get() === this }
        if (MapRouteFragment.mapReadyListener === this) MapRouteFragment.mapReadyListener = null
        activity?.let { LocationUtils.removeLocationUpdates(it) }

        val signUpSheet = signUpView
        if (signUpSheet != null) {
            signUpSheet.mSignUpView.b()
        }
    }

    /**
     * Emptying the view cache here keeps findViewCached from returning views of the destroyed
     * hierarchy when the view is created again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearMarkers()
    }

    /**
     * Every menu item opens the generic screen for the contact entry. The entry's label becomes
     * the title, and the class of a freshly created fragment is passed along. The label and the
     * menu node must both exist and the node must be a FragmentPage; otherwise this throws.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        ServiceLocator.analytics?.let { tracker ->
            AnalyticsTracker.track(tracker, screenName, getString(2131886080))
        }
        val menuArguments = HashMap<String, Any>()
        val title = MenuLabels.label(requireContext(), "Menu_CONTACT")!!
        menuArguments["extra-title"] = title
        val entry = MenuLabels.findNode("Menu_CONTACT")!!
        menuArguments["extra-fragment-class"] = (entry as FragmentPage).createFragment().javaClass
        AppUtils.navigateFragmentToNode(this, MenuLabels.GENERIC, menuArguments)
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Only request code 1 is handled. A first result of 0 for ACCESS_FINE_LOCATION starts updates
     * and centers without animation. Any other result, including an empty one, shows an
     * explanation dialog. In both cases a LocationPermissionJob then runs on the IO dispatcher.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == 0
                && permissions[0] == "android.permission.ACCESS_FINE_LOCATION"
            ) {
                requestLocationPermission()
                centerOnUserLocation(false)
            } else {
                // Explain why the location is needed
                val context: Context = requireActivity()
                val builder = AlertDialog.Builder(context)
                val title = context.getString(2131886409)
                builder.setTitle(title)
                builder.setMessage(context.getString(2131886643))
                builder.setIcon(DrawableUtils.getDrawable(context, 2131165744))
                builder.setPositiveButton(context.getString(2131886194), DialogActionListener(2, context))
                // With a null listener, the negative button only gets the dialog's default
                // dismissal.
                builder.setNegativeButton(context.getString(2131886200), null)
                builder.show()
            }
            CoroutineScope(Dispatchers.IO).launch(block = LocationPermissionJob(2, null))
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Each resume reports the screen and re-reads the login status for the sign-in banner.
     */
    override fun onResume() {
        super.onResume()

        reportScreen()

        updateSignInBanner(ServiceLocator.getUserSession().isLoggedIn())
    }

    /**
     * Calls b() on the sign-in sheet's view at every stop once a sheet has been shown. The
     * reference is kept, so onDestroy calls it again.
     */
    override fun onStop() {
        super.onStop()

        val signUpSheet = signUpView
        if (signUpSheet != null) {
            signUpSheet.mSignUpView.b()
        }
    }

    /**
     * Wires up the screen. It registers with the API client, the event hub and the territory
     * manager, starts the marketing-events request, schedules the map fragment, and shows once any
     * in-app message passed in the arguments.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A weak reference lets the API client reach this fragment without keeping it alive after
        // destruction.
        ServiceLocator.getApiClient().viewRef = WeakReference(this)
        // The banner view starts hidden; onStateChanged attaches its layout listener later.
        ViewUtils.gone(findViewCached(2131297941) as ConstraintLayout)

        sessionBanner = SessionBanner(requireActivity())
        // The announcements: the first one not yet shown opens full page (SyncStatus kind 2).
        inAppBanner = InAppBanner(requireActivity())
        // The marketing-events response goes through ResponseHandler kind 19 to SyncStatus and the
        // banner handler. The trailing lambda ignores every error.
        ServiceLocator.api.sendRequest(1, "get-marketing-events", null, null, true,
            ResponseHandler(SyncStatus(2, InAppBannerHandler(inAppBanner!!)), 19)) { _, _, _ -> Unit }

        // Register to app events
        ServiceLocator.compositeSubscriber = this

        updateSignInBanner(ServiceLocator.getUserSession().isLoggedIn())

        val territoryCenter = TerritoryManager.current.geography
        // Both statics are set before the map fragment is created. onDestroy clears
        // mapReadyListener only while it still points to this fragment.
        MapRouteFragment.mapFocusArea = LatLng(territoryCenter.defaultLatitude, territoryCenter.defaultLongitude)
        MapRouteFragment.mapReadyListener = this

        val mapFragment = MapRouteFragment()
        // commit() only schedules the replacement, so the new map fragment has no GoogleMap yet
        // when mapDelegate is assigned. Map-dependent code either waits for onLocationReady or
        // checks googleMap for null.
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(2131297201, mapFragment, null)
            .commit()
        mapDelegate = mapFragment

        // Registering after mapDelegate is set keeps onTerritoryChanged from reading an unassigned
        // field.
        TerritoryManager.register(this)

        // In-app message passed in the arguments
        val parentScreenName = screenName
        val extras = arguments?.getSerializable("extra-hashmap") as? HashMap<String, Any?>
        if (extras != null) {
            val inAppMessage = extras["extra-popup"] as? InAppMessage2
            // The key is removed from the arguments map right after it is read, so the message
            // shows at most once for that map.
            extras.remove("extra-popup")
            if (inAppMessage != null) {
                val activity = requireActivity()
                val presenter = CardPresenter()
                presenter.subject = activity
                val eventName = Outlined.eventName(1)
                presenter.screenName = eventName
                val dialog: Dialog = AlertDialog.Builder(activity).setView(2131493198).show()
                // The presenter holds the activity as its subject and the dialog as its handle;
                // the close and link buttons both act through it.
                presenter.handle = dialog

                ServiceLocator.analytics?.track(eventName, 2, mapOf("From" to parentScreenName))

                dialog.window?.setBackgroundDrawable(ColorDrawable(0))

                val title = dialog.findViewById<TextView>(2131297732)
                title.setTypeface(Typeface.DEFAULT_BOLD)
                title.textSize = 18.0f
                title.setTextColor(ColorCompat.getColor(activity, 2131034177))
                title.text = inAppMessage.title

                dialog.findViewById<TextView>(2131297731).text = inAppMessage.message

                val closeButton = dialog.findViewById<PUIButtonPrimary>(2131296678)
                closeButton.setText(inAppMessage.cancelButtonTitle)
                closeButton.setOnClickListener(ClickDispatcher(27, presenter))

                val positiveButton = dialog.findViewById<PUIButtonPrimary>(2131296688)
                val actionLink = inAppMessage.urlButtonLink
                // The link button appears only when the message has a URL. Otherwise it is gone
                // and only the close button remains.
                if (actionLink != null) {
                    positiveButton.setText(inAppMessage.urlButtonTitle)
                    positiveButton.setTextColor(ColorCompat.getColor(activity, 2131034184))
                    positiveButton.setOnClickListener(LinkClickListener(presenter, actionLink, 13))
                } else {
                    ViewUtils.gone(positiveButton)
                }
            }
        }
    }

    /**
     * Same reset as clearBottomSheet.
     */
    override fun reloadBookings() {
        mHomeBottomSheet.currentRide = null
        mHomeBottomSheet.modifyRidePanel = null
        mHomeBottomSheet.setupPanels()

        loadLastBookings()
    }

    /**
     * Stores a fixed-line ride as the selection and notifies the client's view.
     */
    override fun onFixedLineSelected(fixedLine: FixedLineRide) {
        val presenter = ServiceLocator.getApiClient()
        presenter.selectedRequest.selection = fixedLine
        presenter.notifyView()
    }

    /**
     * Same steps as showDestinationOnMap, for a pickup node.
     */
    override fun onPickupSet(pickup: Node, s: String?) {
        val latLon = LatLng(pickup.position.latitude, pickup.position.longitude)

        hideFixedLineDetailsSheet()

        a_2.q0(mapDelegate, latLon)
    }

    /**
     * Redraws the zones from scratch. Polygons and lines already on the map are removed first.
     * Each zone whose label differs from the exact, case-sensitive string below is then drawn
     * through a_2.u if its category ordinal is 0 or 1, with the same color for both color
     * arguments. Zones in other categories are skipped.
     */
    override fun onZonesReceived(zones: ArrayList<Any>) {
        // Remove the zones already drawn
        for (polygon in mapDelegate.zonePolygons) {
            polygon.remove()
        }
        for (line in mapDelegate.zoneLines) {
            line.remove()
        }

        // The list is cast without a check, so an element that is not a Zone throws
        // ClassCastException when the loop reaches it.
        for (zone in zones as ArrayList<Zone>) {
            // Ignore this particular zone
            if (zone.label != "Rabattement") {
                val points = zone.points
                when (zone.category.ordinal) {
                    0 -> {
                        a_2.u(
                            mapDelegate,
                            points,
                            ColorCompat.getColor(requireContext(), 2131034177),
                            ColorCompat.getColor(requireContext(), 2131034177)
                        )
                    }

                    1 -> {
                        a_2.u(
                            mapDelegate,
                            points,
                            ColorCompat.getColor(requireContext(), 2131034177),
                            ColorCompat.getColor(requireContext(), 2131034177)
                        )
                    }
                }
            }
        }
    }

    /**
     * Same as onRefreshSignedIn.
     */
    override fun onRefresh() {
        reportScreen()

        updateSignInBanner(true)
    }

    override fun onSignInCompleted() {
    }

    override fun onSignUpCompleted() {
    }

    override fun onZonesError(i1: Int, error: String) {
    }

    override fun onBookingCanceled(booking: Booking2?) {
    }
}
