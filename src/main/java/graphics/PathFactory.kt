// Stand-in for a Compose ui internal that R8 merged into the app's code (path creation); called
// members only. No job of the app reaches it.
package graphics

import android.graphics.Path

/**
 * Makes and joins paths.
 */
object PathFactory {
    fun create(): PathWrapper = PathWrapper(Path())

    /** Adds source's outline to path. */
    fun addPath(path: PathWrapper, source: PathWrapper) {
        path.path.addPath(source.path)
    }
}
