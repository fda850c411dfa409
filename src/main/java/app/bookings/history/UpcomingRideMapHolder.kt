/*
 * Draws one upcoming booking on a map inside a RecyclerView row. The constructor starts the row's
 * MapView and registers the holder for the map. onMapReady stores the map and draws mBooking, and
 * showBooking only draws once the map exists and mBooking has been assigned. A draw clears the
 * map, frames departure and destination, marks the pickup and drop-off nodes and connects them
 * with a line.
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

class UpcomingRideMapHolder(
    val container: View,
    val listener: BookingActionListener
) : RecyclerView.ViewHolder(container), OnMapReadyCallback {

    /**
     * Must be assigned before onMapReady runs, since that method reads it directly.
     */
    lateinit var mBooking: Booking2

    var googleMap: GoogleMap? = null
    var isPendingUpdate = false
    var isPendingBooking = false

    init {
        val mapView = container.findViewById<MapView>(R.id.map_frame).apply {
            onCreate(null)
            getMapAsync(this@UpcomingRideMapHolder)
        }

    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        showBooking(mBooking)
    }

    internal fun showBooking(booking: Booking2) {
        // Checks that mBooking is assigned, but draws the booking passed in, which may differ from
        // mBooking.
        if(googleMap != null && this::mBooking.isInitialized) {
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
            // Camera bounds cover departure and destination with 100 pixels of padding; the pickup
            // and drop-off markers are not included.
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
            // Replaces the map's previous click listener, binding clicks to this booking.
            this.googleMap?.setOnMapClickListener(TelemetryDispatcher(this, 11, booking))
        }
    }
}
