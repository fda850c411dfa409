/*
 * Handles marker clicks on the map in one of two modes chosen by kind. Mode 0 looks up the clicked
 * marker's cluster item and tracks an analytics event. It then marks the item's node as selected
 * in the shared API client and in the cluster manager's node map, and draws a selected-node marker
 * unless that node is already the pickup or dropoff. Finally it moves the map to the node. Any
 * other mode looks up the clicked cluster and animates the camera onto it, zoomed in. Both modes
 * report the click as handled unless the owner's matching dispatcher is null.
 */
package app.map3

import io.ralbetia.padamvx.R
import app.cluster.Cluster
import app.common.ItemClickListener
import app.layout.HashUtils
import app.map.MapRouteFragment
import app.map.MarkerType
import app.map2.ClusterItem
import app.map2.ClusterMapManager
import com.google.android.gms.maps.model.Marker
import app.model.Node
import app.registry.ServiceLocator
import app.trip.search.Item
import app.util3.EnumLookup
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import kotlin.math.floor

/**
 * kind picks the branch: 0 for single node markers, any other value for cluster markers, each
 * using a different holder on owner.
 */
class MapItemClickListener(
    private val owner: DefaultRenderer,
    private val kind: Int
) : ItemClickListener {
    override fun onItemClick(item: Marker): Boolean {
        val owner = owner
        return when (kind) {
            0 -> {
                // Without a result dispatcher the click is reported as not handled.
                val resultDispatcher = owner.resultDispatcher ?: return false

                val target = resultDispatcher.target as ClusterMapManager
                // The marker must be registered in the holder's item map. A missing entry makes
                // this cast throw.
                val clusterItem =
                    owner.clusterItemHolder.items[item] as ClusterItem
                val data = clusterItem.contact!!

                val fragment = target.nodeInMapListener
                // States with ordinal 2, 3 or 4 are tracked under a fixed screen name, and all
                // other states under the fragment's own screen name.
                when (fragment.state.ordinal) {
                    2, 3, 4 ->
                        ServiceLocator.analytics?.track(HashUtils.screenName(17), fragment.getString(R.string.BUS_STOP))
                    else ->
                        ServiceLocator.analytics?.track(fragment.screenName,
                            fragment.getString(R.string.BUS_STOP))
                }

                val service = ServiceLocator.getApiClient()
                val selectionStateManager = service
                val selectionState = selectionStateManager.searchModel

                // Skipped when the node is already both pickup and dropoff
                run selection@{
                    if ((selectionState.departure as Item?)?.itemId() == data.id
                        && (ServiceLocator.getApiClient().searchModel.destination as Item?)?.itemId() == data.id) {
                        return@selection
                    }
                    // The selection is stored and the view notified before any marker work, so
                    // this part runs even when no map is ready.
                    ServiceLocator.getApiClient().selectedNode = data
                    ServiceLocator.getApiClient().notifyView()

                    val manager = fragment.mNodesInMapManager
                    val clusterManager = manager.clusterManager
                    var found = false
                    // Matching is by node name rather than by key, so an existing entry for the
                    // same stop is relabelled instead of adding a second one. Only the first match
                    // changes.
                    for (entry in clusterManager.nodesHashMap.entries) {
                        if (entry.key.name == data.name) {
                            clusterManager.nodesHashMap[entry.key] = MarkerType.SELECTED_NODE
                            found = true
                            break
                        }
                    }
                    if (!found) clusterManager.nodesHashMap[data] = MarkerType.SELECTED_NODE

                    val first = manager.mapDelegate
                    // With no map instance the marker steps are skipped, but the camera move after
                    // this block still runs.
                    if (first.googleMap != null) {
                        // The old selected marker is removed before the pickup and dropoff check.
                        // Clicking the pickup or dropoff node therefore clears an earlier
                        // selection without drawing a new one.
                        manager.removeSelectedMarker()
                        val fourth = manager.pickup
                        val fifth = manager.dropoff
                        // The dropoff is compared only when there is no pickup. If a pickup exists
                        // and differs from the node, the marker is drawn even if the node is the
                        // dropoff.
                        when {
                            fourth == null -> {
                                if (fifth != null && data.id == fifth.id) return@selection
                            }
                            data.id == fourth.id -> return@selection
                        }

                        val pos = data.position
                        val latLng = LatLng(pos.latitude, pos.longitude)
                        val marker = first.addOrUpdateMarker(MarkerType.SELECTED_NODE, data.name, latLng, data.id, false)
                        if (marker != null) manager.selectedMarker = marker
                    }
                }

                // Runs after the labelled block, so the map is moved to the node even when the
                // selection exited early.
                val pos = data.position
                val latLng = LatLng(pos.latitude, pos.longitude)
                android.support.v4.media.session.a_2.f(fragment.mapDelegate, latLng)
                true
            }
            else -> {
                val telemetryDispatcher = owner.telemetryDispatcher ?: return false

                val clusterObj =
                    owner.clusterHolder.items[item] as Cluster
                val target = telemetryDispatcher.target as MapRouteFragment
                // extra must hold the map whose current zoom sets the target. The animation runs
                // on target's own map and does nothing while that is null.
                val map = telemetryDispatcher.extra as com.google.android.gms.maps.GoogleMap
                val position = clusterObj.position()

                // Two levels closer, rounded down. Example: zoom 12.6 gives floor(14.6) = 14.0.
                val zoom = floor(map.cameraPosition.zoom + 2).toFloat()
                target.googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoom))
                true
            }
        }
    }
}
