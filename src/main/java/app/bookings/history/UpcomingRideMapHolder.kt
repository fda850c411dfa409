package app.bookings.history

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.MapReadyCallback
import app.geo.BoundsBuilder
import app.map.FocusDirector
import app.markers.DateParser
import app.model.Booking2
import app.telemetry.TelemetryDispatcher
import app.util3.EnumLookup
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import io.sentry.internal.debugmeta.c_2

class UpcomingRideMapHolder(
    val container: View,
    val listener: BookingActionListener
) : RecyclerView.ViewHolder(container), MapReadyCallback {

    /**
     * showBooking draws only once this is assigned and googleMap is non-null; assign it before
     * calling showBooking.
     */
    lateinit var mBooking: Booking2

    var googleMap: c_2? = null
    var pendingUpdate = false
    var hasPendingBooking = false

    init {
        val mapView = container.findViewById<MapView>(R.id.map_frame).apply {
            b()
            a(this@UpcomingRideMapHolder)
        }

    }

    override fun onMapReady(map: c_2?) {
        googleMap = map
        showBooking(mBooking)
    }

    /**
     * The guard checks the mBooking field, but the drawing uses the booking argument.
     */
    internal fun showBooking(booking: Booking2) {
        if(googleMap != null && this::mBooking.isInitialized) {
            // Clear the map and add markers for the different booking points
            this.googleMap?.n()

            // The camera frames only departure and destination; the pickup and dropoff nodes below
            // get the markers and the line.
            val departureLatLng = LatLng(booking.departurePosition.latitude, booking.departurePosition.longitude)
            val destinationLatLng = LatLng(booking.destinationPosition.latitude, booking.destinationPosition.longitude)
            val bookingPoints = arrayOf(departureLatLng, destinationLatLng)

            val pickupLatLng = LatLng(booking.pickupNode.position.latitude, booking.pickupNode.position.longitude)
            val dropOffLatLng = LatLng(booking.dropoffNode.position.latitude, booking.dropoffNode.position.longitude)
            // Only these two stops are joined, so the line is a single segment from pickup to
            // dropoff.
            val stopPoints = ArrayList<LatLng>()
            stopPoints.add(pickupLatLng)
            stopPoints.add(dropOffLatLng)

            // Pan and zoom to show points
            val boundsBuilder = BoundsBuilder()
            for (point in bookingPoints)
                boundsBuilder.include(point)
            googleMap?.D(EnumLookup.newBoundsUpdate(boundsBuilder.build(), 100))

            // Add stop points markers to the map
            this.googleMap?.k(DateParser.markerOptions(FocusDirector.PICKUP, booking.pickupNode.name, pickupLatLng))
            this.googleMap?.k(DateParser.markerOptions(FocusDirector.DROPOFF, booking.dropoffNode.name, dropOffLatLng))

            // Add a polyline to show trip
            val polyline = DateParser.polylineOptions(stopPoints).apply {
                // A width of 5f and a non-geodesic line match PastRideMapHolder, so both tabs draw
                // trips the same way.
                width = 5f
                geodesic = false
            }
            this.googleMap?.l(polyline)

            this.googleMap?.K()
            this.googleMap?.M(TelemetryDispatcher(this, 11, booking))
        }
    }
}
