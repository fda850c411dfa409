package app.markers

import app.common.ItemClickListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import io.sentry.T0

/**
 * A group of markers drawn through a marker manager, with the listeners that hear clicks on them.
 */
class MarkerCollection(private val manager: T0) {
    private val markers = LinkedHashSet<Marker>()

    var clickListener: ItemClickListener? = null
    var infoWindowListener: GoogleMap.OnInfoWindowClickListener? = null

    fun addMarker(options: MarkerOptions): Marker? {
        val marker = manager.map.addMarker(options) ?: return null
        markers.add(marker)
        manager.collections[marker] = this
        return marker
    }

    /** Takes marker off the map; false when this collection did not draw it. */
    fun remove(marker: Marker): Boolean {
        if (!markers.remove(marker)) return false
        manager.collections.remove(marker)
        marker.remove()
        return true
    }

    /** Takes every marker of this collection off the map. */
    fun clear() {
        for (marker in markers) {
            manager.collections.remove(marker)
            marker.remove()
        }
        markers.clear()
    }
}
