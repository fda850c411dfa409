/*
 * Exposes a composable lambda that creates one ActionType and remembers it across recompositions.
 */
package focus

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

object FocusStateFactory {
    val instance: @Composable (U.k_2) -> ActionType = {
        remember {
            ActionType()
        }
    }
}
