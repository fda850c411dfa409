package map

import app.map.MapEventListener

/**
 * What a ride screen hears from its MapRouteFragment. The ride screen draws the ride and fits the
 * camera when it asks for it (route, locate, refresh), so the map being ready needs nothing more.
 */
interface MapCallbacks : MapEventListener {
    override fun onMapReady() {}
}
