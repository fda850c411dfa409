package app.functional

/**
 * The Unit value, as the app's callbacks return it.
 */
object UnitValue {
    @JvmField
    val INSTANCE = Unit
}
