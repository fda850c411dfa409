package app.algo

import app.cluster.Cluster
import app.map2.ClusterItem
import app.sync.LockedAlgorithm
import com.google.android.gms.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin

/**
 * Groups stops whose markers lie within MAX_DISTANCE_DP of each other at the given zoom: each stop
 * not yet taken, in the order they were added, starts a cluster that takes every free stop around
 * it. Stops without a position are left out.
 */
open class DistanceAlgorithm : LockedAlgorithm() {

    companion object {
        const val MAX_DISTANCE_DP = 100

        /** Width of the whole world in dp at zoom 0. */
        private const val WORLD_DP = 256.0
    }

    protected val items = LinkedHashSet<ClusterItem>()

    override fun getItems(): Collection<ClusterItem> = items.toList()

    override fun addItems(items: Collection<ClusterItem>) {
        this.items.addAll(items)
    }

    override fun clearItems() {
        items.clear()
    }

    override fun getClusters(zoom: Float): Set<Cluster> = clusterOf(items, zoom)

    protected fun clusterOf(candidates: Collection<ClusterItem>, zoom: Float): Set<Cluster> {
        // The distance, as a share of the world's width, that MAX_DISTANCE_DP covers at this zoom.
        val span = MAX_DISTANCE_DP / (WORLD_DP * 2.0.pow(zoom.toInt()))
        val placed = candidates.filter { it.position != null }
        val taken = HashSet<ClusterItem>()
        val clusters = LinkedHashSet<Cluster>()
        for (item in placed) {
            if (!taken.add(item)) continue
            val (x, y) = worldPoint(item.position!!)
            val cluster = Cluster(item.position)
            cluster.items.add(item)
            for (other in placed) {
                if (other in taken) continue
                val (ox, oy) = worldPoint(other.position!!)
                if (abs(ox - x) <= span / 2 && abs(oy - y) <= span / 2) {
                    taken.add(other)
                    cluster.items.add(other)
                }
            }
            clusters.add(cluster)
        }
        return clusters
    }

    /** Web Mercator point of latLng, both coordinates from 0 to 1. */
    protected fun worldPoint(latLng: LatLng): Pair<Double, Double> {
        val x = latLng.longitude / 360 + 0.5
        val sinY = sin(Math.toRadians(latLng.latitude)).coerceIn(-0.9999, 0.9999)
        val y = 0.5 - ln((1 + sinY) / (1 - sinY)) / (4 * PI)
        return x to y
    }
}
