package app.runtime

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater

/**
 * Node-emitting helpers of the Compose runtime, called with an explicit composer.
 */
object ComposerHelpers {
    /** Fails composition when a node is emitted under an applier of the wrong type. */
    fun invalidApplier() {
        error("Invalid applier")
    }

    /** Writes [value] to the current node through [setter] when it changed since the last composition. */
    fun <T, V> updateNode(setter: T.(V) -> Unit, composer: Composer, value: V) {
        Updater<T>(composer).set(value, setter)
    }
}
