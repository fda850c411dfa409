// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which needs Google Play services on
// the device. Only what the app calls is here.
package com.google.android.gms.maps

import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

/**
 * A map that draws nothing: it keeps the markers, polylines and polygons added to it, its camera and
 * its listeners. view gives the view the map fills, whose size newLatLngBounds fits into; before
 * that view is laid out, the screen's size stands in for it.
 */
class GoogleMap internal constructor(private val view: () -> View?) {

    companion object {
        const val MAP_TYPE_NORMAL = 1

        private const val MIN_ZOOM = 2f
        private const val MAX_ZOOM = 21f
    }

    fun interface OnMarkerClickListener {
        /** Returns true when it handled the click, so the map's own reaction is skipped. */
        fun onMarkerClick(marker: Marker): Boolean
    }

    fun interface OnInfoWindowClickListener {
        fun onInfoWindowClick(marker: Marker)
    }

    fun interface OnMapClickListener {
        fun onMapClick(latLng: LatLng)
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var markerClickListener: OnMarkerClickListener? = null
    private var mapClickListener: OnMapClickListener? = null
    private var cameraIdleListener: OnCameraIdleListener? = null
    private var cameraIdlePending = false

    internal val markerList = ArrayList<Marker>()
    internal val polylineList = ArrayList<Polyline>()
    internal val polygonList = ArrayList<Polygon>()

    /** The one marker whose info window is open, if any. */
    internal var infoWindowMarker: Marker? = null

    val uiSettings = UiSettings()

    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), MIN_ZOOM, 0f, 0f)
        private set

    var isMyLocationEnabled = false

    var mapType = MAP_TYPE_NORMAL

    /** Not in the real SDK, which shows no such list: what is on the map now, oldest first. */
    val markers: List<Marker> get() = markerList.toList()
    val polylines: List<Polyline> get() = polylineList.toList()
    val polygons: List<Polygon> get() = polygonList.toList()

    internal val widthPx: Int get() = view()?.width?.takeIf { it > 0 } ?: metrics.widthPixels
    internal val heightPx: Int get() = view()?.height?.takeIf { it > 0 } ?: metrics.heightPixels
    internal val density: Float get() = metrics.density
    private val metrics get() = (view()?.resources ?: Resources.getSystem()).displayMetrics

    /** Fails like the real map when options has no position. */
    fun addMarker(options: MarkerOptions): Marker? {
        requireNotNull(options.position) { "latlng cannot be null - a position is required." }
        val marker = Marker(this, options)
        markerList.add(marker)
        return marker
    }

    fun addPolyline(options: PolylineOptions): Polyline {
        val polyline = Polyline(this, options)
        polylineList.add(polyline)
        return polyline
    }

    fun addPolygon(options: PolygonOptions): Polygon {
        val polygon = Polygon(this, options)
        polygonList.add(polygon)
        return polygon
    }

    /** Removes every marker, polyline and polygon. */
    fun clear() {
        markerList.clear()
        polylineList.clear()
        polygonList.clear()
        infoWindowMarker = null
    }

    fun moveCamera(update: CameraUpdate) {
        val moved = update.move(cameraPosition, this)
        cameraPosition = CameraPosition(
            moved.target, moved.zoom.coerceIn(MIN_ZOOM, MAX_ZOOM), moved.tilt, moved.bearing
        )
        // As on a real map, the idle listener hears once the camera has stopped: several moves in a
        // row give one call, on a later turn of the main looper.
        if (!cameraIdlePending) {
            cameraIdlePending = true
            handler.post {
                cameraIdlePending = false
                cameraIdleListener?.onCameraIdle()
            }
        }
    }

    /** Nothing is drawn, so there is nothing to animate: the camera lands at once. */
    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        mapClickListener = listener
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        cameraIdleListener = listener
    }

    /**
     * Not in the real SDK: what a tap on marker does. Unless the click listener handles it, the map
     * opens the marker's info window and centres the camera on it.
     */
    fun performMarkerClick(marker: Marker) {
        if (markerClickListener?.onMarkerClick(marker) != true) {
            marker.showInfoWindow()
            animateCamera(CameraUpdateFactory.newLatLng(marker.position))
        }
    }

    /** Not in the real SDK: what a tap on the map at latLng, away from any marker, does. */
    fun performMapClick(latLng: LatLng) {
        mapClickListener?.onMapClick(latLng)
    }
}
