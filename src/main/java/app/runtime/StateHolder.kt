package app.runtime

import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf

/**
 * Holds the latest composable content, as state, so recomposition picks up a new one.
 */
class StateHolder(content: (Composer, Int) -> Unit) {
    val content = mutableStateOf(content)
}
