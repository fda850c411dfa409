package screens

/**
 * Names under which the analytics tracker records the app's screens, by screen number.
 */
object ScreenNames {
    fun nameOf(screen: Int): String = "screen-$screen"
}
