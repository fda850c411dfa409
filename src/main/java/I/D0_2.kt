// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a composition local); called
// members only. No job of the app reaches it.
package I


/**
 * A composition local, holding its default value.
 */
open class D0_2(@JvmField val a: Any? = null)
