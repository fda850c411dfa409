/*
 * Turns a click on a map node card into a map or search change, chosen by the action code given at
 * construction. Each branch first reports the click to analytics when a tracker is registered,
 * using the owner's screen name and the view's tag string as the label. Codes 0 and 1 make the
 * owner's node the drop-off or pickup, and code 2 sends the node's position to the fragment's map
 * delegate. Any other code only clears the selection. All state changes go through the shared API
 * client from ServiceLocator, and notifyView is called after the search model is updated.
 */
package app.dispatch

import android.view.View
import app.analytics.AnalyticsTracker
import app.ui.card.CardPresenter
import app.home.map.HomeMapFragment
import app.model.Node
import app.registry.ServiceLocator
import app.util2.AppUtils
import com.google.android.gms.maps.model.LatLng

/**
 * The owner's handle must be a HomeMapFragment, and for codes 0 to 2 its subject must be a Node,
 * or the casts in onClick throw ClassCastException.
 */
class MapNodeClickListener(val owner: CardPresenter, val action: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        val owner = this.owner
        when (this.action) {
            0 -> {
                val tracker = ServiceLocator.analytics
                if (tracker != null) {
                    val label = AppUtils.getTagString(view)
                    AnalyticsTracker.track(tracker, owner.screenName as String, label)
                }

                val fragment = owner.handle as HomeMapFragment
                val dropoffNode = owner.subject as Node
                // The client's selected node is cleared before the map manager and search model
                // change, so the notified view no longer holds the node selected before the click.
                ServiceLocator.getApiClient().selectedNode = null
                fragment.mNodesInMapManager.selectDropoff(dropoffNode)
                val apiClient = ServiceLocator.getApiClient()
                // The same node becomes the search destination, so the map marker and the search
                // model agree; branch 1 does the same for the departure.
                apiClient.searchModel.destination = dropoffNode
                apiClient.notifyView()
            }
            1 -> {
                val tracker = ServiceLocator.analytics
                if (tracker != null) {
                    val label = AppUtils.getTagString(view)
                    AnalyticsTracker.track(tracker, owner.screenName as String, label)
                }

                val fragment = owner.handle as HomeMapFragment
                val pickupNode = owner.subject as Node
                ServiceLocator.getApiClient().selectedNode = null
                fragment.mNodesInMapManager.selectPickup(pickupNode)
                val apiClient = ServiceLocator.getApiClient()
                apiClient.searchModel.departure = pickupNode
                apiClient.notifyView()
            }
            2 -> {
                val tracker = ServiceLocator.analytics
                if (tracker != null) {
                    val label = AppUtils.getTagString(view)
                    AnalyticsTracker.track(tracker, owner.screenName as String, label)
                }

                val fragment = owner.handle as HomeMapFragment
                val focusNode = owner.subject as Node
                val position = focusNode.position
                // The node's position is rebuilt as a maps LatLng from its latitude and longitude.
                val latLng = LatLng(position.latitude, position.longitude)
                val mapDelegate = fragment.mapDelegate
                android.support.v4.media.session.a_2.f(mapDelegate, latLng)
            }
            else -> {
                val tracker = ServiceLocator.analytics
                if (tracker != null) {
                    val label = AppUtils.getTagString(view)
                    AnalyticsTracker.track(tracker, owner.screenName as String, label)
                }

                owner.handle as HomeMapFragment
                ServiceLocator.getApiClient().selectedNode = null
                ServiceLocator.getApiClient().notifyView()
            }
        }
    }
}
