package app.common

import com.google.android.gms.maps.model.Marker

/**
 * Hears a click on a marker of a marker collection; returns true when it handled the click, so the
 * map's own reaction (info window, camera) is skipped.
 */
fun interface ItemClickListener {
    fun onItemClick(item: Marker): Boolean
}
