// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which needs Google Play services on
// the device. Only what the app calls is here.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * A fragment whose view is an empty frame where the map would be drawn. It holds one GoogleMap,
 * which every getMapAsync call receives.
 */
open class SupportMapFragment : Fragment() {

    private val map = GoogleMap { view }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FrameLayout(inflater.context)

    /**
     * Hands the map to callback on a later turn of the main looper, as the real fragment does once
     * its map is loaded, so callers can finish setting up first.
     */
    open fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}
