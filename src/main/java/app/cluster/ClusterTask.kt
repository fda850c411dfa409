package app.cluster

import android.os.AsyncTask
import app.map2.ClusterMapManager

/**
 * Computes the clusters for a zoom level off the main thread, then has the manager's renderer draw
 * them; a cancelled task draws nothing.
 */
class ClusterTask(private val manager: ClusterMapManager) : AsyncTask<Float, Unit, Set<Cluster>>() {

    override fun doInBackground(vararg zoom: Float?): Set<Cluster> = manager.clustersAt(zoom[0]!!)

    override fun onPostExecute(clusters: Set<Cluster>) {
        manager.drawClusters(clusters)
    }
}
