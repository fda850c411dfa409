/*
 * Wraps another clustering algorithm and keeps its clusters for each whole zoom level; adding or
 * clearing stops empties the cache so the next request recomputes.
 */
package app.algo

import app.cluster.Cluster
import app.map2.ClusterItem
import app.sync.LockedAlgorithm

/**
 * Keeps the clusters algorithm gave for each whole zoom level, until the stops change.
 */
class CachingAlgorithm(private val algorithm: LockedAlgorithm) : LockedAlgorithm() {
    private val cache = HashMap<Int, Set<Cluster>>()

    override fun getItems(): Collection<ClusterItem> = algorithm.getItems()

    override fun addItems(items: Collection<ClusterItem>) {
        algorithm.addItems(items)
        synchronized(cache) { cache.clear() }
    }

    override fun clearItems() {
        algorithm.clearItems()
        synchronized(cache) { cache.clear() }
    }

    override fun getClusters(zoom: Float): Set<Cluster> = synchronized(cache) {
        // The zoom is cut to a whole number, so 12.3 and 12.9 share whichever clusters were
        // computed first.
        cache.getOrPut(zoom.toInt()) { algorithm.getClusters(zoom) }
    }
}
