// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which needs Google Play services on
// the device. Only what the app calls is here.
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * An empty view standing where the map would be drawn. It holds one GoogleMap, which every
 * getMapAsync call receives.
 */
open class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val map = GoogleMap { this }

    // The real view loads, restores, starts and stops its map renderer from these lifecycle calls;
    // this one has no renderer, so they have nothing to do.

    open fun onCreate(savedInstanceState: Bundle?) {
    }

    open fun onStart() {
    }

    open fun onResume() {
    }

    open fun onPause() {
    }

    open fun onStop() {
    }

    open fun onDestroy() {
    }

    /**
     * Hands the map to callback on a later turn of the main looper, as the real view does once its
     * map is loaded, so callers can finish setting up first.
     */
    open fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}
