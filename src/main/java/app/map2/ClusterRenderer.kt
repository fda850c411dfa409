/*
 * Replaces the default rendering for map items. Each single item's marker gets one fixed drawable
 * icon and the item's title. A group is drawn as a cluster only when it holds more than 4 items,
 * and every cluster size uses the same layout.
 */
package app.map2

import app.cluster.Cluster
import app.map3.DefaultRenderer
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.BitmapDescriptorFactory

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.maps.GoogleMap

class ClusterRenderer(activity: FragmentActivity, cameraSource: GoogleMap, manager: ClusterMapManager) :
    DefaultRenderer(
        activity,
        cameraSource,
        manager
    ) {

    override fun onBeforeClusterItemRendered(item: ClusterItem, options: MarkerOptions) {
        val resId = BitmapDescriptorFactory.fromResource(2131166093)
        options.icon(resId)
        options.title(item.title)
    }

    override fun shouldRenderCluster(cluster: Cluster): Boolean {
        // For example, a group of 4 items is drawn as four separate markers, while a group of 5 is
        // drawn as one cluster.
        return cluster.getSize() > 4
    }

    override fun getClusterLayout(clusterSize: Int): Int {
        return 2131034173
    }
}
