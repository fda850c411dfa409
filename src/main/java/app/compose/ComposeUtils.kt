@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode

/**
 * Compose helpers that compiled composable code calls directly (it passes the composer itself).
 */
object ComposeUtils {
    /** A tracked composable lambda remembered in [composer] under [key]. */
    fun composableLambda(composer: Composer, key: Int, block: Any): ComposableLambda =
        androidx.compose.runtime.internal.composableLambda(composer, key, true, block)

    /** Applies [modifier] to the layout node being emitted; invoked with the updater, composer and changed flags. */
    internal fun materializerOf(modifier: Modifier): (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit =
        androidx.compose.ui.layout.materializerOf(modifier) as (SkippableUpdater<ComposeUiNode>, Composer, Int) -> Unit
}
