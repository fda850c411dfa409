// Stand-in for a Compose ui internal that R8 merged into the app's code (a draw context's
// transform); called members only. No job of the app reaches it.
package drawing

/**
 * Moves what is drawn next on [canvas].
 */
class Transform(private val canvas: DrawCanvas) {
    fun translate(left: Float, top: Float) {
        canvas.canvas.translate(left, top)
    }
}
