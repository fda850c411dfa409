/*
 * Fans node and zone results and errors out to every registered listener. Listeners are held
 * weakly, and any that have been collected are skipped.
 */
package app.trip.search

import app.model.Node
import java.lang.ref.WeakReference

class ResultBroadcaster : TripSearchListener {

    /**
     * This must be assigned before any callback arrives. TerritoryZonesLoader assigns an empty
     * list when it is constructed.
     */
    lateinit var listeners: ArrayList<WeakReference<TripSearchListener>>

    override fun onNodesReceived(nodes: ArrayList<Node>) {
        for (ref in listeners) {
            val listener = ref.get()
            listener?.onNodesReceived(nodes)
        }
    }

    override fun onNodesError(code: Int, error: String) {
        for (ref in listeners) {
            val listener = ref.get()
            listener?.onNodesError(code, error)
        }
    }

    override fun onZonesReceived(zones: ArrayList<Any>) {
        for (ref in listeners) {
            val listener = ref.get()
            listener?.onZonesReceived(zones)
        }
    }

    override fun onZonesError(code: Int, error: String) {
        for (ref in listeners) {
            val listener = ref.get()
            listener?.onZonesError(code, error)
        }
    }
}
