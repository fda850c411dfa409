// Stand-in for a Compose internal that R8 merged into the app's callbacks (a node that needs its
// parent's value); called members only. No job of the app reaches it.
package app.nodes

import kotlinx.coroutines.flow.MutableStateFlow

/** A node whose [parent] holds the value it depends on. */
class LinkedNode(val parent: MutableStateFlow<Any>)
