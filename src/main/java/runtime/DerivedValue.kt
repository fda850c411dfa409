// Stand-in for a Compose runtime internal that R8 merged into the app's code (a derived state); called members
// only. No job of the app reaches it.
package runtime


/**
 * A state computed from other states.
 */
open class DerivedValue
