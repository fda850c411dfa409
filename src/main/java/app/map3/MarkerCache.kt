package app.map3

import com.google.android.gms.maps.model.Marker

/**
 * What each marker a renderer drew stands for (a stop or a cluster of stops).
 */
class MarkerCache<T> {
    val items = HashMap<Marker, T>()
}
