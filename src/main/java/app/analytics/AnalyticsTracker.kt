package app.analytics

import app.events.EventSubscriber
import app.settings2.Territory

/**
 * In-app analytics tracker: records screen views and user actions in each of its trackers, tagged
 * with the brand and the current territory. Nothing is sent anywhere.
 */
class AnalyticsTracker : EventSubscriber {

    /**
     * One recorded action on a screen; action is null for a screen view.
     */
    data class Event(val screen: String?, val action: String?, val brandIdentity: String?, val territoryIdentity: String?)

    /**
     * A destination of the recorded events, with the identities that tag them.
     */
    class Tracker {
        var brandIdentity: String? = null
        var territoryIdentity: String? = null
        val events = ArrayList<Event>()
    }

    var brandIdentity: String? = null
    val trackers = arrayListOf(Tracker())

    fun track(screen: String?, action: String?) {
        for (tracker in trackers) {
            tracker.events.add(Event(screen, action, tracker.brandIdentity, tracker.territoryIdentity))
        }
    }

    fun trackScreen(screen: String?) {
        track(screen, null)
    }

    /**
     * Records event with its properties (as the action, e.g. "{From=Screen_6}"). defaults is the
     * default-argument mask the callers pass along; it changes nothing.
     */
    fun track(event: String?, defaults: Int, properties: Map<String, Any?>) {
        track(event, properties.toString())
    }

    /**
     * Later events carry the key of the new territory.
     */
    override fun onTerritoryChanged(territoryName: String, currentTerritoryParameters: Territory) {
        for (tracker in trackers) {
            tracker.territoryIdentity = currentTerritoryParameters.key
        }
    }

    companion object {
        @JvmStatic
        fun track(tracker: AnalyticsTracker, screen: String?, action: String?) {
            tracker.track(screen, action)
        }

        @JvmStatic
        fun trackScreen(tracker: AnalyticsTracker, screen: String?) {
            tracker.trackScreen(screen)
        }
    }
}
