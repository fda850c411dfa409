package app.events

import app.settings2.Territory

/**
 * Subscriber told when the current territory changes (TerritoryManager.register).
 */
interface EventSubscriber {
    fun onTerritoryChanged(territoryName: String, currentTerritoryParameters: Territory)
}
