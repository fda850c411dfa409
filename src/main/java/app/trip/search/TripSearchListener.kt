package app.trip.search

import app.model.Node

/**
 * Told when the territory's stops or zones arrive from the backend, or fail to.
 */
interface TripSearchListener {
    fun onNodesReceived(nodes: ArrayList<Node>)
    fun onNodesError(code: Int, error: String)
    fun onZonesReceived(zones: ArrayList<Any>)
    fun onZonesError(code: Int, error: String)
}
