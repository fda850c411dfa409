package R

import androidx.compose.runtime.saveable.SaverScope

/**
 * Saves a value as it is.
 */
object SavedValueSaver : (SaverScope, Any?) -> Any? {
    /**
     * Returns the value unchanged; the scope is not consulted.
     */
    override fun invoke(saverScope: SaverScope, value: Any?): Any? = value
}
