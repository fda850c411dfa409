package app.sync

import app.cluster.Cluster
import app.map2.ClusterItem
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * A clustering algorithm guarded by a read-write lock: writers take lock's write lock and release it
 * with unlock, the cluster task reads under the read lock.
 */
abstract class LockedAlgorithm {
    val lock = ReentrantReadWriteLock()

    fun unlock() {
        lock.writeLock().unlock()
    }

    abstract fun getItems(): Collection<ClusterItem>

    abstract fun addItems(items: Collection<ClusterItem>)

    abstract fun clearItems()

    abstract fun getClusters(zoom: Float): Set<Cluster>
}
