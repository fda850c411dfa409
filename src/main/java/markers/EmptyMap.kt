// Stand-in for a kotlinx.collections.immutable internal copied into the app (the end marker of
// an ordered persistent map's links); called members only. No job of the app reaches it.
package markers

/**
 * Stands for "no key" where a first or last key of an ordered map is kept.
 */
object EmptyMap
