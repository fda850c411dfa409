/*
 * Builds Google Maps options for the map screens. markerOptions sets a title and an icon drawable
 * that iconOf picks from the marker's MarkerType. polylineOptions copies the given points.
 */
package app.markers

import app.map.MarkerType
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import io.ralbetia.padamvx.R

/**
 * Builds the map's marker and polyline options: each marker kind has its own icon.
 */
object DateParser {

    fun markerOptions(type: MarkerType, title: String?, position: LatLng?): MarkerOptions {
        val options = MarkerOptions().title(title).icon(BitmapDescriptorFactory.fromResource(iconOf(type)))
        // With a null position, the options keep no position.
        if (position != null) options.position(position)
        return options
    }

    fun polylineOptions(points: List<LatLng>): PolylineOptions {
        val options = PolylineOptions()
        // Points are added in list order, so an empty list gives a polyline with no points.
        for (point in points) options.add(point)
        return options
    }

    /**
     * Nine kinds have their own drawable. FIRST_STEP_STOP, BUS, BUS_HALT, PATH, TRANSIT_POINT and
     * TRANSIT_STOP all fall through to ic_marker.
     */
    private fun iconOf(type: MarkerType): Int = when (type) {
        MarkerType.NODE -> R.drawable.ic_map_node_marker
        MarkerType.SELECTED_NODE -> R.drawable.ic_node_stop
        MarkerType.PICKUP -> R.drawable.ic_pickup_node
        MarkerType.DROPOFF -> R.drawable.ic_dropoff_node
        MarkerType.DEPARTURE -> R.drawable.ic_departure_node
        MarkerType.ARRIVAL -> R.drawable.ic_arrival_node
        MarkerType.DEPARTURE_FIXED_LINE -> R.drawable.ic_fixed_line_departure_stop
        MarkerType.ARRIVAL_FIXED_LINE -> R.drawable.ic_fixed_line_arrival_stop
        MarkerType.PASSENGER_POSITION -> R.drawable.ic_pin_color
        else -> R.drawable.ic_marker
    }
}
