// Stand-in for a Compose runtime helper that R8 merged into the app's code (mutableStateOf);
// called members only. No job of the app reaches it.
package state

import runtime.snapshot.GeoPosition
import runtime.snapshot.PolicyMutableState
import runtime.snapshot.createState

/**
 * Makes snapshot states.
 */
object StateFactory {
    /** A state holding value that tells changes by policy. */
    fun create(value: Any?, policy: GeoPosition): PolicyMutableState = createState(value, policy)
}
