// Stand-in for a Compose runtime internal that R8 merged into the app's code (the composer); called members
// only. No job of the app reaches it.
package runtime.snapshot


/**
 * Records groups and remembered values. Nothing is tracked here: no group is ever skipped, every
 * value counts as changed, and a composition local gives its default.
 */
open class ComposerEngine : ComposerHolder {
    fun startReplaceableGroup(key: Int) {}

    fun startRestartGroup(key: Int) {}

    fun end(isNode: Boolean) {}

    /** Ends a restart group; the scope to recompose it, none here. */
    fun endRestartGroup(): StateHolderNode? = null

    fun changed(value: Any?): Boolean = true

    fun changedLong(value: Long): Boolean = true

    fun changedFloat(value: Float): Boolean = true

    fun isSkipping(): Boolean = false

    fun skipToGroupEnd() {}

    fun skipCurrentGroup() {}

    fun isDefaultsInvalid(): Boolean = true

    fun startDefaults() {}

    fun endDefaults() {}

    /** The value of a composition local: its default. */
    fun consume(local: Any?): Any? = (local as? LocalDefault)?.defaultValue

    /** A composition local that knows its default value. */
    interface LocalDefault {
        val defaultValue: Any?
    }
}
