// Stand-in for a translation SDK internal that R8 merged into the app's callbacks (the locale describer); called
// members only. No job of the app reaches it.
package H3


/**
 * Describes a locale for the log.
 */
object a_2 {
    fun v(locale: Any?): String = locale.toString()
}
