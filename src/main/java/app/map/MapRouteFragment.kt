/*
 * Hosts a Google Map inside a child SupportMapFragment and keeps a reference to each marker and
 * polyline it draws, so that each can later be replaced or removed. Once the map is ready, and
 * only when territories exist, it centres on the shared focus point and notifies the shared
 * listener. Until then googleMap is null and the marker and polyline calls draw nothing.
 * addOrUpdateMarker keeps one marker per role and removes the one it replaces, and drawing some
 * roles clears others. Routes are drawn from given points by drawRoutePolyline, or fetched as
 * walking directions over HTTP through drawDirections and requestDirections.
 */
package app.map

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.api.RouteTask
import app.callback.DispatchLambda
import app.markers.DateParser
import com.google.android.gms.maps.model.Polygon
import io.ralbetia.padamvx.R
import app.directions.RouteResponseHandler
import app.screen.MenuLabels
import app.trip.search.Item
import app.net.HttpClient
import app.registry.ServiceLocator
import app.territory.TerritoryManager
import app.util.AppUtils
import app.util3.EnumLookup
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

class MapRouteFragment : Fragment(), OnMapReadyCallback {

    var googleMap: GoogleMap? = null
    private val TAG = MapRouteFragment::class.java.simpleName
    private val pendingCallbacks = ArrayList<() -> Unit>()
    private val pendingRoutes = ArrayList<Pair<LatLng, LatLng>>()
    private var originMarker: Marker? = null
    private var destinationMarker: Marker? = null
    private var currentLocationMarker: Marker? = null
    /**
     * Holds the TRANSIT_POINT markers; it stays null until the first one is added and goes back to
     * null in removeWaypointMarkers.
     */
    private var waypointMarkers: ArrayList<Marker>? = null
    private var firstStepMarker: Marker? = null
    private var pathMarker: Marker? = null
    private var stopMarker: Marker? = null
    private var routePolyline: Polyline? = null
    var walkingPolyline: Polyline? = null
    var tracePolyline: Polyline? = null
    private var vehicleMarker: Marker? = null

    /** The followed ride's vehicle marker; a refresh removes it before drawing the new position. */
    var busMarker: Marker?
        get() = vehicleMarker
        set(value) {
            vehicleMarker = value
        }
    var previewPolyline: Polyline? = null
    private var transitMarker: Marker? = null
    val zonePolygons = ArrayList<Polygon>()
    val zoneLines = ArrayList<Polyline>()

    companion object {
        // Companion members are shared by every instance; the listener is called from onMapReady.
        var mapReadyListener: MapEventListener? = null
        // Must be assigned before the map becomes ready, because reading an unassigned lateinit
        // property throws UninitializedPropertyAccessException.
        lateinit var mapFocusArea: LatLng
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = layoutInflater.inflate(R.layout.fragment_map_view, viewGroup, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the child fragment is missing, the cast yields null, getMapAsync never runs and
        // googleMap stays null.
        val supportMapFragment = childFragmentManager.findFragmentById(R.id.map_fragment) as SupportMapFragment?
        supportMapFragment?.getMapAsync(this)
    }

    override fun onMapReady(googleMapHandle: GoogleMap) {
        // With no territories the fragment navigates away before googleMap is set, so later
        // drawing calls find a null map.
        if (TerritoryManager.territories.isEmpty()) {
            AppUtils.navigateFragmentToNode(this, MenuLabels.NO_DATA, null)
            return
        }
        googleMap = googleMapHandle

        // Zoom level 16 is applied at the focus point before the listener is told the map is
        // ready, so listener code sees the centred camera.
        googleMapHandle.moveCamera(CameraUpdateFactory.newLatLngZoom(mapFocusArea, 16.0f))
        mapReadyListener?.onMapReady()
        mapReadyListener?.onLocationReady()
        googleMap?.uiSettings?.isMapToolbarEnabled = false
    }

    fun enableMyLocation() {
        // This requires a granted location permission, because GoogleMap throws SecurityException
        // otherwise; the built-in button is hidden, so recentring is left to the caller.
        googleMap?.isMyLocationEnabled = true
        googleMap?.uiSettings?.isMyLocationButtonEnabled = false
    }

    fun addOrUpdateMarker(
        markerPosition: MarkerType,
        title: String,
        markerLocation: LatLng?,
        drawableRes: Int?,
        isWalking: Boolean
    ): Marker? {
        // Without a ready map no marker is drawn and null is returned.
        val map = googleMap ?: return null
        // TRANSIT_STOP, BUS and the other unlisted types fall to null here, so they are always
        // drawn again. TRANSIT_POINT instead matches any waypoint marker at the same position.
        val existing = when (markerPosition) {
            MarkerType.DEPARTURE, MarkerType.PICKUP, MarkerType.DEPARTURE_FIXED_LINE -> originMarker
            MarkerType.ARRIVAL, MarkerType.DROPOFF, MarkerType.ARRIVAL_FIXED_LINE -> destinationMarker
            MarkerType.FIRST_STEP_STOP    -> firstStepMarker
            MarkerType.PASSENGER_POSITION -> currentLocationMarker
            MarkerType.BUS_HALT           -> stopMarker
            MarkerType.PATH               -> pathMarker
            MarkerType.TRANSIT_POINT      -> waypointMarkers?.find { it.position == markerLocation }
            else -> null
        }
        // An existing marker at the same place with the same title is returned unchanged; otherwise
        // a new marker is drawn and replaces it below.
        if (existing != null && existing.position == markerLocation && existing.title == title) {
            // Returning early also skips the info-window and tag updates below, so for example a
            // repeated DEPARTURE with the same title and position keeps its earlier isWalking
            // state.
            return existing
        }

        val opts = DateParser.markerOptions(markerPosition, title, markerLocation)
        // If the map declines to add the marker, null is returned and the marker held for that
        // role is kept.
        val marker = map.addMarker(opts) ?: return null
        if (isWalking) marker.showInfoWindow() else marker.hideInfoWindow()
        // The resource id is stored only as the marker's tag; this method does not set the icon.
        drawableRes?.let { marker.tag = it }
        when (markerPosition) {
            MarkerType.DEPARTURE, MarkerType.PICKUP, MarkerType.DEPARTURE_FIXED_LINE -> {
                originMarker?.remove()
                originMarker = marker
            }
            MarkerType.ARRIVAL, MarkerType.DROPOFF, MarkerType.ARRIVAL_FIXED_LINE -> {
                destinationMarker?.remove()
                destinationMarker = marker
            }
            MarkerType.FIRST_STEP_STOP -> {
                clearFirstStepMarker()
                firstStepMarker = marker
            }
            MarkerType.PASSENGER_POSITION -> {
                clearCurrentLocationMarker()
                currentLocationMarker = marker
            }
            MarkerType.TRANSIT_STOP -> {
                transitMarker?.remove()
                transitMarker = marker
            }
            MarkerType.TRANSIT_POINT -> {
                // A null or empty list is replaced by a fresh one before the new marker is
                // appended.
                if (waypointMarkers.isNullOrEmpty()) waypointMarkers = arrayListOf()
                waypointMarkers?.add(marker)
            }
            MarkerType.BUS -> {
                // The previous vehicle marker is not removed here.
                vehicleMarker = marker
            }
            MarkerType.BUS_HALT -> {
                stopMarker?.remove()
                stopMarker = marker
            }
            MarkerType.PATH -> {
                pathMarker?.remove()
                pathMarker = marker
            }
            else -> {}
        }
        // Route endpoints hide the stop and path markers; those in turn clear the route markers
        when (markerPosition) {
            // Only these four types trigger the removal; PICKUP, DROPOFF and the fixed-line
            // endpoints do not.
            MarkerType.DEPARTURE,
            MarkerType.ARRIVAL,
            MarkerType.FIRST_STEP_STOP,
            MarkerType.PASSENGER_POSITION -> {
                stopMarker?.remove(); stopMarker = null
                pathMarker?.remove(); pathMarker = null
            }

            // This is safe right after assigning stopMarker or pathMarker, because clearAllMarkers
            // leaves stop, path, transit, vehicle and waypoint markers and the route polyline in
            // place.
            MarkerType.BUS_HALT,
            MarkerType.PATH -> clearAllMarkers()

            else -> {}
        }
        return marker
    }

    fun drawRoutePolyline(
        departure: LatLng,
        arrival: LatLng,
        waypoints: ArrayList<LatLng>?
    ) {
        // Points run from departure through the waypoints in order to arrival, so two waypoints
        // give a four-point line.
        val points = arrayListOf<LatLng>().apply {
            add(departure)
            waypoints?.let { addAll(it) }
            add(arrival)
        }
        val poly = googleMap
            ?.addPolyline(
                PolylineOptions().apply {
                    points.forEach { add(it) }
                    width(5f)
                    geodesic(false)
                }
            )
        // The new line is added before the old one is cleared. If the map is null, the old line is
        // still removed and routePolyline ends up null.
        clearRoutePolyline()
        routePolyline = poly
    }

    fun drawDirections(
        ctx: Context,
        departure: Item,
        arrival: Item,
        travelMode: Int
    ) {
        val depLatLng = LatLng(departure.place().latitude, departure.place().longitude)
        val arrLatLng = LatLng(arrival.place().latitude, arrival.place().longitude)

        // Ordinals 0 and 1 place a DEPARTURE marker and 2 places an ARRIVAL marker; any other
        // ordinal throws. In both cases the marker takes the departure item's name and position.
        val markerPos = when (EnumLookup.ordinal(travelMode)) {
            0, 1 -> MarkerType.DEPARTURE
            2    -> MarkerType.ARRIVAL
            else -> throw NoWhenBranchMatchedException()
        }
        addOrUpdateMarker(markerPos, departure.place().name, depLatLng, null, isWalking = false)

        requestDirections(ctx, depLatLng, arrLatLng, travelMode)
    }

    fun requestDirections(
        ctx: Context,
        departure: LatLng,
        arrival: LatLng,
        travelMode: Int
    ) {
        val service = ServiceLocator.directionsService
        val callback = RouteTask(this, ctx, travelMode, 2)
        val onJson = DispatchLambda(15, this)
        // The routing service expects longitude before latitude, so a point at latitude 48.85 and
        // longitude 2.35 is written as "2.35,48.85". The path always uses the foot profile
        // whatever travelMode is. The query requests step details without overview geometry or
        // alternatives.
        val urlString = StringBuilder()
            .append("https://routing.openstreetmap.de/routed-foot/route/v1/walking/")
            .append(departure.longitude)
            .append(',')
            .append(departure.latitude)
            .append(';')
            .append(arrival.longitude)
            .append(',')
            .append(arrival.latitude)
            .append("?overview=false&alternatives=false&steps=true")
            .toString()
        val holder = ArrayList<String>()
        // The response is handled by RouteResponseHandler, which is given the JSON dispatcher, the
        // directions service, the URL, an empty string list and the RouteTask built with this
        // fragment and travelMode.
        HttpClient.get(urlString, 1000L, RouteResponseHandler(onJson, service, urlString, holder, callback))
    }

    fun clearWalkingPolyline() {
        walkingPolyline?.remove()
        walkingPolyline = null
    }

    fun clearTracePolyline() {
        tracePolyline?.remove()
        tracePolyline = null
    }

    fun clearCurrentLocationMarker() {
        currentLocationMarker?.remove()
        currentLocationMarker = null
    }

    fun removeWaypointMarkers() {
        // Markers leave the map and the list, so a point added again is drawn again.
        waypointMarkers?.forEach { it.remove() }
        waypointMarkers = null
    }

    /**
     * Clears the origin, destination, first-step and current-location markers together with the
     * walking and trace polylines.
     */
    fun clearAllMarkers() {
        originMarker?.remove()
        originMarker = null
        destinationMarker?.remove()
        destinationMarker = null
        firstStepMarker?.remove()
        firstStepMarker = null
        currentLocationMarker?.remove()
        currentLocationMarker = null
        walkingPolyline?.remove()
        walkingPolyline = null
        tracePolyline?.remove()
        tracePolyline = null
    }

    fun clearFirstStepMarker() {
        firstStepMarker?.remove()
        firstStepMarker = null
    }

    fun clearRoutePolyline() {
        routePolyline?.remove()
        routePolyline = null
    }

    fun removeDepartureMarker() {
        originMarker?.remove()
        originMarker = null
    }

    fun removeArrivalMarker() {
        destinationMarker?.remove()
        destinationMarker = null
    }
}
