package app.map2

import app.map.MapRouteFragment
import app.model.Node
import com.google.android.gms.maps.model.Marker

/**
 * The home map's stops layer: the clustered stop markers, the stop picked as pickup or drop-off,
 * and the marker of the stop the user has tapped.
 */
class NodesInMapManager(val mapDelegate: MapRouteFragment, val clusterManager: ClusterMapManager) {
    /** Marker drawn over the tapped stop, if any. */
    var selectedMarker: Marker? = null
    var selectedNode: Node? = null
    var pickup: Node? = null
    var dropoff: Node? = null

    /**
     * The stop becomes the pickup: its cluster item is dropped (the map then shows it with the
     * pickup marker) and the tapped-stop marker goes.
     */
    fun selectPickup(node: Node) {
        pickup = node
        clearSelection()
        clusterManager.removeClusterItem(node)
    }

    /**
     * The stop becomes the drop-off, as selectPickup does for the pickup.
     */
    fun selectDropoff(node: Node) {
        dropoff = node
        clearSelection()
        clusterManager.removeClusterItem(node)
    }

    fun clearSelection() {
        removeSelectedMarker()
        selectedNode = null
    }

    /**
     * Removes the previous tapped-stop marker before another one is drawn.
     */
    fun removeSelectedMarker() {
        selectedMarker?.remove()
        selectedMarker = null
    }
}
