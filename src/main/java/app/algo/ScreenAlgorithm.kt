package app.algo

import app.cluster.Cluster
import app.map2.ClusterItem
import com.google.android.gms.maps.model.CameraPosition

/**
 * A clustering algorithm that may depend on what the camera shows: shouldRecluster tells whether a
 * camera move alone calls for new clusters.
 */
interface ScreenAlgorithm {
    fun getItems(): Collection<ClusterItem>

    fun addItems(items: Collection<ClusterItem>)

    fun clearItems()

    fun getClusters(zoom: Float): Set<Cluster>

    fun shouldRecluster(): Boolean

    fun onCameraChange(position: CameraPosition)
}
