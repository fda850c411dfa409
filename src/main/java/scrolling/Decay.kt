// Stand-in for a Compose foundation internal that R8 merged into the app's code (the scroll scope a
// fling decays in); called members only. No job of the app reaches it.
package scrolling

/**
 * Scrolls by deltas through [onScroll], which returns the part it consumed.
 */
class Decay(private val onScroll: (Float) -> Float) {
    fun scrollBy(delta: Float): Float = onScroll(delta)
}
