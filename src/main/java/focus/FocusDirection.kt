// Stand-in for a Compose ui internal (focus) that R8 merged into the app's code; called members only.
// No job of the app reaches it.
package focus

/**
 * Focus directions as numbers: 1 next, 2 previous, 3 left, 4 right, 5 up, 6 down, 7 in, 8 out.
 */
object FocusDirection {
    /** Whether direction is the direction numbered value. */
    fun matches(direction: Int, value: Int): Boolean = direction == value
}
