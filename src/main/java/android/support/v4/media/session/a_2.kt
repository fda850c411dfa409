package android.support.v4.media.session

import android.content.Context
import android.view.View
import app.map.MapRouteFragment
import app.map.MarkerType
import app.model.Location2
import app.model.Node
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolygonOptions

/**
 * The app's own map helpers (R8 put them under this name): camera moves, a ride's route and zone
 * polygons on a MapRouteFragment, and the hour counts of the refund rows. Before the map is ready
 * the map helpers do nothing.
 */
object a_2 {

    /** Opens link with the app that shows it, such as the browser. */
    fun I(context: Context, link: String?) {
        context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link)))
    }

    /** Zoom the camera takes to show one place, about a few streets around it. */
    private const val PLACE_ZOOM = 15f

    /** Pixels left free on every side when the camera is fitted to several places. */
    private const val FIT_PADDING = 150

    /**
     * Fits the camera to points: one point is centred at PLACE_ZOOM, several are all shown with
     * FIT_PADDING around them.
     */
    @JvmStatic
    fun q0(map: MapRouteFragment, vararg points: LatLng) {
        val googleMap = map.googleMap ?: return
        if (points.isEmpty()) return
        if (points.size == 1) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(points[0], PLACE_ZOOM))
            return
        }
        val bounds = LatLngBounds.Builder()
        points.forEach { bounds.include(it) }
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), FIT_PADDING))
    }

    /** Moves the camera at once to latLng at PLACE_ZOOM. */
    @JvmStatic
    fun A(map: MapRouteFragment, latLng: LatLng) {
        map.googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, PLACE_ZOOM))
    }

    /** Animates the camera to latLng at PLACE_ZOOM. */
    @JvmStatic
    fun f(map: MapRouteFragment, latLng: LatLng) {
        map.googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, PLACE_ZOOM))
    }

    /**
     * Draws a ride: markers at the pickup and drop-off stops and, when they have coordinates, at the
     * departure and destination addresses, and the ride's line from pickup to drop-off through
     * stops. showTitles opens the markers' titles. defaults is the default-argument mask some
     * callers pass along; the arguments it marks are already null or false, so it changes nothing.
     */
    @JvmStatic
    fun t(
        map: MapRouteFragment,
        context: Context,
        departure: Location2?,
        pickup: Node?,
        dropoff: Node?,
        destination: Location2?,
        stops: List<Node>?,
        showTitles: Boolean = false,
        defaults: Int = 0
    ) {
        if (map.googleMap == null) return
        if (departure != null && departure.hasCoordinates()) {
            map.addOrUpdateMarker(MarkerType.DEPARTURE, departure.name, latLngOf(departure), null, showTitles)
        }
        if (destination != null && destination.hasCoordinates()) {
            map.addOrUpdateMarker(MarkerType.ARRIVAL, destination.name, latLngOf(destination), null, showTitles)
        }
        if (pickup == null || dropoff == null) return
        val start = latLngOf(pickup.position)
        val end = latLngOf(dropoff.position)
        map.addOrUpdateMarker(MarkerType.PICKUP, pickup.name, start, null, showTitles)
        map.addOrUpdateMarker(MarkerType.DROPOFF, dropoff.name, end, null, showTitles)
        val through = stops?.filter { it.position.hasCoordinates() }?.mapTo(ArrayList()) { latLngOf(it.position) }
        map.drawRoutePolyline(start, end, through)
    }

    /** Draws a zone as a polygon through points and keeps it in the map's zone polygons. */
    @JvmStatic
    fun u(map: MapRouteFragment, points: List<LatLng>, strokeColor: Int, fillColor: Int) {
        val googleMap = map.googleMap ?: return
        val polygon = googleMap.addPolygon(
            PolygonOptions().addAll(points).strokeColor(strokeColor).fillColor(fillColor)
        )
        map.zonePolygons.add(polygon)
    }

    /** A number of hours as shown in the refund rows, for example "24 h". */
    @JvmStatic
    fun B(context: Context, hours: Int): String =
        String.format(context.resources.configuration.locales[0], "%d h", hours)

    /**
     * Whether view and the views holding it are set visible (a tutorial is only shown over such a
     * view); the screen calls it in onCreate, before anything is laid out or attached.
     */
    fun R(view: View): Boolean = generateSequence(view) { it.parent as? View }.all { it.visibility == View.VISIBLE }

    private fun latLngOf(location: Location2) = LatLng(location.latitude, location.longitude)

    /** The alpha of disabled content (a composer's content alpha when disabled). */
    @JvmStatic
    fun E(composer: Any?): Float = 0.38f

    /** A new empty temporary file in the app's cache, or null when none can be made. */
    @JvmStatic
    fun K(context: Context): java.io.File? = try {
        java.io.File.createTempFile(".font", null, context.cacheDir)
    } catch (e: java.io.IOException) {
        null
    }

    /** Copies the raw resource resId into file; false when it can't be read or written. */
    @JvmStatic
    fun p(file: java.io.File, resources: android.content.res.Resources, resId: Int): Boolean = try {
        resources.openRawResource(resId).use { input -> file.outputStream().use { input.copyTo(it) } }
        true
    } catch (e: Exception) {
        false
    }
}
