// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a composition); called
// members only. No job of the app reaches it.
package I


/**
 * A composition; m records a value that was read.
 */
open class C_2 {
    fun m(value: Any?) {}
}
