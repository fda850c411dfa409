/*
 * Draws one past booking on a map inside a RecyclerView row. The constructor starts loading the
 * row's MapView and registers the holder as its ready callback. onMapReady stores the map and
 * calls showBooking if the booking field is already set, and showBooking does nothing until both
 * the map and that field are present. Each draw clears the map, frames the departure and
 * destination positions, then marks the pickup and drop-off nodes and joins them with a line.
 */
package app.bookings.history

import io.ralbetia.padamvx.R
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLngBounds
import app.map.MarkerType
import app.markers.DateParser
import app.model.Booking2
import app.telemetry.TelemetryDispatcher
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng

class PastRideMapHolder(
    val container: View,
    val listener: BookingActionListener
) : RecyclerView.ViewHolder(container), OnMapReadyCallback {
    /**
     * Null until onMapReady runs; every map call below uses safe calls on it.
     */
    var googleMap: GoogleMap? = null
    var booking: Booking2? = null

    init {
        // onCreate is called with no saved state before getMapAsync, since the MapView must be
        // created before it can deliver a map.
        val mapView = container.findViewById<MapView>(R.id.map_frame).apply {
            onCreate(null)
            getMapAsync(this@PastRideMapHolder)
        }
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map

        if (booking != null) {
            booking?.let { showBooking(it) }
        }
    }

    internal fun showBooking(booking: Booking2) {
        // Checks the booking field, not the parameter, so a call made while the field is
        // unassigned draws nothing.
        if (googleMap == null || this.booking == null){
            return
        }

        // Clear the map and add markers for the different booking points
        this.googleMap?.clear()

        val departureLatLng = LatLng(booking.departurePosition.latitude, booking.departurePosition.longitude)
        val destinationLatLng = LatLng(booking.destinationPosition.latitude, booking.destinationPosition.longitude)
        val bookingPoints = arrayOf(departureLatLng, destinationLatLng)

        val pickupLatLng = LatLng(booking.pickupNode.position.latitude, booking.pickupNode.position.longitude)
        val dropOffLatLng = LatLng(booking.dropoffNode.position.latitude, booking.dropoffNode.position.longitude)
        val stopPoints = ArrayList<LatLng>()
        stopPoints.add(pickupLatLng)
        stopPoints.add(dropOffLatLng)

        // Pan and zoom to show points
        val boundsBuilder = LatLngBounds.Builder()
        for (point in bookingPoints)
            boundsBuilder.include(point)
        // The camera frames departure and destination, not the pickup and drop-off nodes marked
        // below, with 100 pixels of padding on each edge.
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100))

        // Add stop points markers to the map
        this.googleMap?.addMarker(DateParser.markerOptions(MarkerType.PICKUP, booking.pickupNode.name, pickupLatLng))
        this.googleMap?.addMarker(DateParser.markerOptions(MarkerType.DROPOFF, booking.dropoffNode.name, dropOffLatLng))

        // Add a polyline to show trip
        val polyline = DateParser.polylineOptions(stopPoints).apply {
            width(5f)
            geodesic(false)
        }
        this.googleMap?.addPolyline(polyline)

        this.googleMap?.mapType = GoogleMap.MAP_TYPE_NORMAL
        // Replaces any earlier click listener, so each redraw binds map clicks to the booking just
        // drawn.
        this.googleMap?.setOnMapClickListener(TelemetryDispatcher(this, 12, booking))
    }
}
