package app.map

/**
 * Told by MapRouteFragment when its map is ready: onMapReady first, then onLocationReady, which
 * sets up what needs the map.
 */
interface MapEventListener {
    fun onMapReady()

    fun onLocationReady() {}
}
