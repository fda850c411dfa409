package app.layout

import androidx.compose.runtime.Composer
import app.runtime.StateHolder

/**
 * Composable content called with the composer and changed flags; kind 1 composes the current
 * content of [holder].
 */
class ContentLambda(val kind: Int, val holder: StateHolder) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 0xB xor 2) != 0 || !composer.skipping) {
            holder.content.value.invoke(composer, 0)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
