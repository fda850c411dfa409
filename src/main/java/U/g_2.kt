// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a composed modifier); called
// members only. No job of the app reaches it.
package U

/**
 * An element built in composition by factory [q] (modifier, composer, changed flags).
 */
open class g_2(@JvmField val q: (Any?, Any?, Any?) -> Any?) : j_2
