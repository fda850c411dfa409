package app.cluster

import app.map2.ClusterItem
import com.google.android.gms.maps.model.LatLng

/**
 * Stops drawn as one marker at the current zoom, placed at the first stop's position.
 */
class Cluster(private val center: LatLng) {
    val items = ArrayList<ClusterItem>()

    fun position(): LatLng = center

    fun getSize(): Int = items.size
}
