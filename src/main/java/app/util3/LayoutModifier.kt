// Stand-in for a Compose runtime internal that R8 merged into the app's code (a scrolling layout modifier);
// called members only. No job of the app reaches it.
package app.util3

/**
 * Lays its content out scrolled along [axis], vertically or horizontally, possibly reversed.
 */
class LayoutModifier(val axis: Axis, val reversed: Boolean, val vertical: Boolean)
