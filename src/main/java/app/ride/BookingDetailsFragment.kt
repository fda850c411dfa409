/*
 * Shows one booking's details on a map together with either a rating form or a recap of the
 * feedback already given. onViewCreated reads the booking from the arguments, binds the MapView
 * and asks for the map. onMapReady stores the map and draws the pickup and dropoff markers and the
 * line between them, while a RouteBoundsCallback frames the departure and the destination. The
 * booking, the map and the two rating flags are fields shared by these steps, and the lifecycle
 * callbacks rely on onViewCreated having bound mapView before they run.
 */
package app.ride

import io.ralbetia.padamvx.R
import androidx.compose.ui.platform.j0_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.screen.BaseFragment
import app.map.MarkerType
import app.markers.DateParser
import app.model.Booking2
import app.ratings.RateStopAdapter
import app.territory.TerritoryManager
import app.ui.click.ClickDispatcher
import extensions.setGone
import extensions.setVisible
import android.os.Bundle
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewSimplePrimary
import io.ralbetia.padamvx.utils.CustomLayoutManager.NoScrollLinearLayoutManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.Marker

class BookingDetailsFragment : BaseFragment(),
    OnMapReadyCallback, GoogleMap.OnMarkerClickListener, UserInputMethodManager {

    lateinit var mapView: MapView
    var booking: Booking2? = null
    lateinit var mMap: GoogleMap
    /**
     * Set only when the rating form is shown and a context is available; it stays null when the
     * recap is shown.
     */
    var ratingBlock: j0_2? = null
    /**
     * Both flags are read from the territory billing config in onViewCreated and, together with
     * the booking's feedback, decide whether the form or the recap is shown.
     */
    var rideRatingEnabled = false;
    var driverRatingEnabled = false;

    /**
     * The map is stored before drawing because drawRoute returns early until mMap is initialized,
     * so this is where the route first gets drawn.
     */
    override fun onMapReady(map: GoogleMap) {
        this.mMap = map
        booking?.let { drawRoute(it) }
    }

    /**
     * Clears the action button's disabled-but-clickable state; F below sets it back.
     */
    override fun z() {
        this.requireView()
            .findViewById<PUIButtonPrimary>(R.id.action_button).setIsDisableButClickable(false)
    }

    override fun F() {
        this.requireView()
            .findViewById<PUIButtonPrimary>(R.id.action_button).setIsDisableButClickable(true)
    }

    /**
     * Returning true consumes the tap, so the map neither opens the marker's info window nor moves
     * the camera.
     */
    override fun onMarkerClick(k: Marker): Boolean {
        return true
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_booking_details, container, false)
    }

    /**
     * Draws nothing until onMapReady has set mMap; the coordinates come from the parameter, while
     * the guard below checks the fragment's own booking field.
     */
    fun drawRoute(booking: Booking2) {
        if (!this::mMap.isInitialized) return
        mMap.apply {
            setOnMarkerClickListener(this@BookingDetailsFragment)
            // Sends a false flag to the UI settings delegate (transaction code 8)
            uiSettings.setAllGesturesEnabled(false)
            if (this@BookingDetailsFragment.booking != null) {
                val departureLatLng = LatLng(
                    booking.departurePosition.latitude,
                    booking.departurePosition.longitude
                )
                val destinationLatLng = LatLng(
                    booking.destinationPosition.latitude,
                    booking.destinationPosition.longitude
                )
                val pickupLatLng = LatLng(
                    booking.pickupNode.position.latitude,
                    booking.pickupNode.position.longitude
                )
                val dropoffLatLng = LatLng(
                    booking.dropoffNode.position.latitude,
                    booking.dropoffNode.position.longitude
                )
                // The line runs straight from pickup to dropoff only; the departure and
                // destination points are not part of it.
                val busyPolylineCoordinates = arrayListOf(
                    pickupLatLng,
                    dropoffLatLng
                )

                // The camera is framed on departure and destination rather than on pickup and
                // dropoff, and the callback moves this same map once getMapAsync delivers.
                mapView.getMapAsync(
                    RouteBoundsCallback(
                        map = this@apply,
                        departureLatLng = departureLatLng,
                        destinationLatLng = destinationLatLng
                    )
                )

                addMarker(
                    DateParser.markerOptions(
                        MarkerType.PICKUP,
                        booking.pickupNode.name,
                        pickupLatLng
                    )
                )
                addMarker(
                    DateParser.markerOptions(
                        MarkerType.DROPOFF,
                        booking.dropoffNode.name,
                        dropoffLatLng
                    )
                )
                // The line is 5 pixels wide, and with geodesic off it is drawn as a straight
                // segment on the projection rather than as a great-circle arc.
                addPolyline(
                    DateParser.polylineOptions(
                        busyPolylineCoordinates
                    ).apply {
                        width(5f)
                        geodesic(false)
                    }
                )
            }

            mapType = GoogleMap.MAP_TYPE_NORMAL
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Expects a serialized HashMap under this key; a missing argument or a missing or
        // non-Booking2 entry makes the casts throw.
        val extraMap = arguments?.getSerializable(
            "extra-hashmap"
        ) as HashMap<String, Any>
        booking = extraMap["extra-booking-details"] as Booking2

        rideRatingEnabled = TerritoryManager.config.billing.rateRide.isEnabled()
        driverRatingEnabled = TerritoryManager.config.billing.rateDriver.isEnabled()

        val booking = this.booking!!

        // Releases a MapView bound by an earlier view of this fragment before the new one is
        // bound.
        if (this::mapView.isInitialized) mapView.onDestroy()
        mapView = requireView().findViewById(R.id.map_frame_activity)

        // Null saved state means the map restores no camera or state from a previous instance.
        mapView.onCreate(null)

        // Request the map; it is delivered to C()
        mapView.getMapAsync(this@BookingDetailsFragment)


        // On this first pass the map is usually not yet ready, so nothing is drawn; onMapReady
        // repeats the call.
        drawRoute(
            booking = booking
        )

        // The recap is shown when feedback exists and at least one enabled rating was given, where
        // -1 means not rated. Example: driver rating 4 while driver rating is disabled and service
        // rating -1 still leads to the form.
        if ((booking.feedback != null && (driverRatingEnabled && booking.feedback!!.driverRating != -1)) || (booking.feedback != null && rideRatingEnabled && booking.feedback!!.serviceRating != -1)) {
            showRideInfo(booking)
        } else {
            // The rating block is built only when a context is available, but the block visibility
            // and the action button below are set either way.
            this.context?.let { context ->
                ratingBlock =
                    j0_2(
                        context,
                        this@BookingDetailsFragment,
                        requireView().findViewById<ConstraintLayout>(R.id.ride_details)
                    )
            }
            requireView().findViewById<ConstraintLayout>(R.id.block_rate_recap).setGone()
            requireView().findViewById<ConstraintLayout>(R.id.block_rate_ride).setVisible()
            requireView().findViewById<PUIButtonPrimary>(R.id.action_button).text =
                getString(R.string.carpooling_resume_request3)
            requireView().findViewById<PUIButtonPrimary>(R.id.action_button).setOnClickListener(
                ClickDispatcher(this, 17, booking)
            )
        }

        setHasOptionsMenu(true)
    }


    /**
     * Each lifecycle callback is forwarded to the MapView, which needs these calls when it is used
     * directly in a layout.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    /** The rating was sent: the recap of the booking's feedback replaces the form. */
    fun onRideRated(booking: Booking2) {
        showRideInfo(booking)
    }

    /**
     * Builds a label-to-score map in insertion order, ride before driver, and skips scores of -1.
     * Example: serviceRating 5 with driverRating -1 gives a single LABEL_RIDE row with 5.
     */
    fun showRideInfo(booking: Booking2) {
        val map = LinkedHashMap<String, Int>()
        // An empty comment counts as no comment, so the comment block is hidden.
        val feedbackComment: String? = booking.feedback?.run { comment.takeIf { it.length != 0 }}
        booking.feedback?.let { feedback ->
            if (feedback.serviceRating != -1) {
                val key = getString(R.string.LABEL_RIDE)
                map[key] = feedback.serviceRating
            }
            if (feedback.driverRating != -1) {
                val key = getString(R.string.LABEL_DRIVER)
                map[key] = feedback.driverRating
            }
        }

        // Without a context nothing is inflated, yet the form is still hidden and the recap block
        // shown below.
        val context = this.context
        if (context != null) {
            val parentView = requireView().findViewById<ConstraintLayout>(R.id.rate_details_container)
            LayoutInflater.from(context).inflate(
                R.layout.rating_details_item_view,
                parentView,
                false
            ).apply {
                // Clearing first keeps exactly one details view when the recap is rebuilt, for
                // example after onRideRated.
                parentView.removeAllViews()
                parentView.addView(this)

                findViewById<RecyclerView>(R.id.ratings).run {
                    layoutManager = NoScrollLinearLayoutManager(RecyclerView.VERTICAL)
                    adapter = RateStopAdapter(
                        context,
                        map,
                        0
                    )
                }

                feedbackComment?.let {
                    findViewById<ConstraintLayout>(R.id.block_ride_comment).setVisible()
                    findViewById<PUITextviewSimplePrimary>(R.id.reason).text = feedbackComment
                } ?: findViewById<ConstraintLayout>(R.id.block_ride_comment).setGone()
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.block_rate_ride).setGone()
        requireView().findViewById<ConstraintLayout>(R.id.block_rate_recap).setVisible()
    }
}
