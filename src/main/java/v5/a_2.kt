// Stand-in for a translation SDK internal that R8 merged into the app's callbacks (a locale key); called
// members only. No job of the app reaches it.
package v5


/**
 * The locale translations are kept under; b gives its key.
 */
open class a_2(@JvmField val tag: String) {
    fun b(): String = tag

    override fun toString(): String = tag
}
