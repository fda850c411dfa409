/*
 * Rebroadcasts territory changes to listeners held only through weak references, so this list
 * never keeps a listener alive. Listeners already collected are skipped, but their cleared
 * references stay in the list.
 */
package app.core3

import app.settings2.Territory
import app.events.EventSubscriber
import java.lang.ref.WeakReference
import java.util.ArrayList

class TerritoryChangeBroadcaster : EventSubscriber {
    val listeners = ArrayList<WeakReference<EventSubscriber>>()

    override fun onTerritoryChanged(territoryName: String, currentTerritoryParameters: Territory) {
        for (element in this.listeners) {
            val subscriber = element.get()
            if (subscriber != null) {
                subscriber.onTerritoryChanged(territoryName, currentTerritoryParameters)
            }
        }
    }
}
