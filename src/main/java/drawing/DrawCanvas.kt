// Stand-in for a Compose ui internal that R8 merged into the app's code (a canvas over the
// platform one); called members only. No job of the app reaches it.
package drawing

import android.graphics.Canvas
import android.graphics.Paint
import graphics.PathWrapper

/**
 * Draws onto the platform [canvas].
 */
class DrawCanvas(val canvas: Canvas) {
    fun drawPath(path: PathWrapper, paint: Paint) {
        canvas.drawPath(path.path, paint)
    }
}
