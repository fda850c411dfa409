package app.map3

import androidx.fragment.app.FragmentActivity
import app.cluster.Cluster
import app.map2.ClusterItem
import app.map2.ClusterMapManager
import app.payment.ResultDispatcher
import app.telemetry.TelemetryDispatcher
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Draws a cluster manager's clusters on the map: one marker per cluster big enough to be drawn as
 * one, titled with its number of stops, else one marker per stop. Clicks on a cluster marker go to
 * telemetryDispatcher, clicks on a stop's marker to resultDispatcher (see MapItemClickListener).
 */
open class DefaultRenderer(
    activity: FragmentActivity,
    map: GoogleMap,
    val clusterManager: ClusterMapManager
) {
    companion object {
        const val MIN_CLUSTER_SIZE = 4
    }

    var telemetryDispatcher: TelemetryDispatcher? = null
    var resultDispatcher: ResultDispatcher? = null

    /** The stop each stop marker stands for. */
    val clusterItemHolder = MarkerCache<ClusterItem>()

    /** The cluster each cluster marker stands for. */
    val clusterHolder = MarkerCache<Cluster>()

    /** Starts hearing clicks on the manager's stop and cluster markers. */
    fun attach() {
        clusterManager.primaryCache.clickListener = MapItemClickListener(this, 0)
        clusterManager.secondaryCache.clickListener = MapItemClickListener(this, 1)
    }

    /** Sets how a stop's marker looks; by default it is titled with the stop's name. */
    open fun onBeforeClusterItemRendered(item: ClusterItem, options: MarkerOptions) {
        options.title(item.title)
    }

    open fun shouldRenderCluster(cluster: Cluster): Boolean = cluster.getSize() >= MIN_CLUSTER_SIZE

    /** The colour resource of a cluster marker of clusterSize stops; 0 keeps the map's default. */
    open fun getClusterLayout(clusterSize: Int): Int = 0

    /** Replaces the markers drawn for the previous clusters with markers for clusters. */
    fun onClustersChanged(clusters: Set<Cluster>) {
        clusterManager.primaryCache.clear()
        clusterManager.secondaryCache.clear()
        clusterItemHolder.items.clear()
        clusterHolder.items.clear()
        for (cluster in clusters) {
            if (shouldRenderCluster(cluster)) {
                val options = MarkerOptions().position(cluster.position()).title(cluster.getSize().toString())
                val marker = clusterManager.secondaryCache.addMarker(options) ?: continue
                clusterHolder.items[marker] = cluster
            } else {
                for (item in cluster.items) {
                    val options = MarkerOptions().position(item.position ?: continue)
                    onBeforeClusterItemRendered(item, options)
                    val marker = clusterManager.primaryCache.addMarker(options) ?: continue
                    clusterItemHolder.items[marker] = item
                }
            }
        }
    }
}
