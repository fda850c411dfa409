// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (the registry of
// observed scopes); called members only. No job of the app reaches it.
package app.observe

import collections.ObjectVector

/** The [observers]: an ObjectVector of ObservedScope. */
class ObserverRegistry {
    val observers = ObjectVector()
}
