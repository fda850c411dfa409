/*
 * Loads the territory's nodes and zone polygons and relays the results and errors through its
 * ResultBroadcaster. It registers with TerritoryManager and loads once when constructed. It then
 * reloads both whenever the territory changes. Each load is skipped if the API client has been
 * collected.
 */
package app.trip.search

import app.api.ApiClient
import app.api.ErrorCallbackAdapter
import app.model.Node
import app.callback.ResponseHandler
import app.events.EventSubscriber
import app.settings2.Territory
import app.territory.TerritoryManager
import java.lang.ref.WeakReference

/**
 * On va faire un objet qui va nous permettre de charger les zones de la ville et
 * les polygones de ces mêmes zones.
 */
class TerritoryZonesLoader(client: ApiClient) : EventSubscriber {

    /**
     * The listener list starts empty; subscribers must add weak references to it to receive
     * results.
     */
    val broadcaster: ResultBroadcaster =
        ResultBroadcaster().also { it.listeners = ArrayList() }

    val zones: ArrayList<Any> = ArrayList()

    private val zonesPolygons: ArrayList<Any> = ArrayList()

    val clientRef: WeakReference<ApiClient> = WeakReference(client)

    /**
     * The first load uses the current territory; later changes arrive through onTerritoryChanged.
     */
    init {
        TerritoryManager.register(this)
        val territory = TerritoryManager.current
        onTerritoryChanged(territory.key, territory)
    }

    fun loadZones() {
        val client = clientRef.get() ?: return
        // Asks for up to 10000 nodes with no search filter. The casts expect a list in the
        // callback, and a String and an Int in the error callback.
        client.searchNodes(
            search = null,
            limit = 10000,
            callback = { broadcaster.onNodesReceived(it as ArrayList<Node>) },
            errorCallback = { error, code -> broadcaster.onNodesError(code as Int, error as String) }
        )
    }

    fun loadZonesPolygons() {
        // Polygons are requested only when booking is enabled for the current territory.
        if (!TerritoryManager.current.booking.enabled) return
        val client = clientRef.get() ?: return

        val onZones: (Any?) -> Any? = { broadcaster.onZonesReceived(it as ArrayList<Any>) }
        val onError: (Any?, Any?) -> Unit = { error, code -> broadcaster.onZonesError(code as Int, error as String) }
        client.sendRequest(
            1,
            "get-zones-polygons",
            null,
            null,
            false,
            ResponseHandler(onZones, 25),
            ErrorCallbackAdapter(onError, 2)
        )
    }

    override fun onTerritoryChanged(
        territoryName: String,
        currentTerritoryParameters: Territory
    ) {
        // loadZonesPolygons reads TerritoryManager.current rather than the parameters passed here.
        loadZones()
        loadZonesPolygons()
    }
}
