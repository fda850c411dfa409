// Stand-in for a Compose ui internal that R8 merged into the app's code (a draw scope); called
// members only. No job of the app reaches it.
package drawing

import android.graphics.Canvas

/**
 * Draws onto [target] through its draw context.
 */
class DrawScope(private val target: Canvas) {
    fun drawContext(): Context = Context(DrawCanvas(target))

    /** What the scope draws with. */
    class Context(private val canvas: DrawCanvas) {
        fun canvas(): DrawCanvas = canvas
    }
}
