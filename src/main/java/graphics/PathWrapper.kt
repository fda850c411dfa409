// Stand-in for a Compose ui internal that R8 merged into the app's code (a path over the platform
// one); called members only. No job of the app reaches it.
package graphics

import android.graphics.Matrix
import android.graphics.Path

/**
 * A platform [path], with a [matrix] to transform it.
 */
class PathWrapper(val path: Path) {
    val matrix: Matrix = Matrix()
}
