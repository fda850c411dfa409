package app.trip.search

import app.api.ApiClient
import app.api.ErrorCallbackAdapter
import app.callback.ResultListener
import app.listener.EventSubscriber
import app.settings2.Territory
import app.territory.TerritoryManager
import java.lang.ref.WeakReference

/**
 * On va faire un objet qui va nous permettre de charger les zones de la ville et
 * les polygones de ces mêmes zones.
 */
class TerritoryZonesLoader(client: ApiClient) : EventSubscriber {

    /**
     * The list is assigned here because the broadcaster's lateinit list would otherwise throw on
     * the first callback.
     */
    val broadcaster: ResultBroadcaster =
        ResultBroadcaster().also { it.listeners = ArrayList() }

    val zones: ArrayList<Any> = ArrayList()

    private val zonesPolygons: ArrayList<Any> = ArrayList()

    val clientRef: WeakReference<ApiClient> = WeakReference(client)

    /**
     * Runs after the property initializers above, so the broadcaster and client reference exist
     * when the first load starts. Loading for the current territory here means zones are requested
     * at construction, without waiting for a change.
     */
    init {
        TerritoryManager.register(this)
        val territory = TerritoryManager.current
        onTerritoryChanged(territory.key, territory)
    }

    fun loadZones() {
        // The client is held weakly; once it is collected, loads silently do nothing.
        val client = clientRef.get() ?: return
        client.searchNodes(
            territoryKey = null,
            limit = 10000,
            onSuccess = { broadcaster.onNodesReceived(it) },
            onError = { error, code -> broadcaster.onNodesError(code, error) }
        )
    }

    fun loadZonesPolygons() {
        if (!TerritoryManager.config.booking.enabled) return
        val client = clientRef.get() ?: return

        val onZones: (ArrayList<Any>) -> Unit = { broadcaster.onZonesReceived(it) }
        // The request reports message first; the listener API takes the code first, hence the
        // swap.
        val onError: (String, Int) -> Unit = { error, code -> broadcaster.onZonesError(code, error) }
        client.sendRequest(
            1,
            "get-zones-polygons",
            null,
            null,
            false,
            ResultListener(onZones, 25),
            ErrorCallbackAdapter(onError, 2)
        )
    }

    override fun onTerritoryChanged(
        territoryName: String,
        currentTerritoryParameters: Territory
    ) {
        loadZones()
        loadZonesPolygons()
    }
}
