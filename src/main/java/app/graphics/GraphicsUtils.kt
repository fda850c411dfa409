package app.graphics

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.vector.VectorGroup

/**
 * Drawing helpers for composed content.
 */
object GraphicsUtils {
    /** [modifier] drawn with the given opacity. */
    fun alpha(modifier: Modifier, alpha: Float): Modifier = modifier.alpha(alpha)

    /**
     * Composes the vector [group] with its overrides. The composable is reached through its
     * compiled form, which takes the composer and the changed and default flags.
     */
    fun renderGroup(group: VectorGroup, configs: Map<*, *>, composer: Composer, changed: Int, defaults: Int) {
        Class.forName("androidx.compose.ui.graphics.vector.VectorPainterKt")
            .getMethod("RenderVectorGroup", VectorGroup::class.java, Map::class.java, Composer::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            .invoke(null, group, configs, composer, changed, defaults)
    }
}
