/*
 * Immutable clustering input: a title, a position and a Node, where both the position and the Node
 * may be null.
 */
package app.map2

import app.model.Node

import com.google.android.gms.maps.model.LatLng

class ClusterItem(name: String, position: LatLng?, contact: Node?) {

    val title: String = name
    val position: LatLng? = position
    val contact: Node? = contact
}
