package directions

import java.lang.ref.WeakReference

/**
 * Directions service shared by the maps (ServiceLocator.directionsService): route answers are
 * logged only while weakRef still points at a live owner.
 */
class Notifications {
    var weakRef: WeakReference<Any>? = null
}
