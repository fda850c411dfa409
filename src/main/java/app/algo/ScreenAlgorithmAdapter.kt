package app.algo

import app.cluster.Cluster
import app.map2.ClusterItem
import app.sync.LockedAlgorithm
import com.google.android.gms.maps.model.CameraPosition

/**
 * Lets an algorithm that ignores the camera serve where a ScreenAlgorithm is wanted: camera moves
 * never call for new clusters.
 */
class ScreenAlgorithmAdapter : LockedAlgorithm(), ScreenAlgorithm {
    lateinit var algorithm: LockedAlgorithm

    override fun getItems(): Collection<ClusterItem> = algorithm.getItems()

    override fun addItems(items: Collection<ClusterItem>) = algorithm.addItems(items)

    override fun clearItems() = algorithm.clearItems()

    override fun getClusters(zoom: Float): Set<Cluster> = algorithm.getClusters(zoom)

    override fun shouldRecluster(): Boolean = false

    override fun onCameraChange(position: CameraPosition) {
    }
}
