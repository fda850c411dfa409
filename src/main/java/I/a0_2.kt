// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (a mutable state); called
// members only. No job of the app reaches it.
package I


/**
 * A value holder that can be read and replaced.
 */
open class a0_2(@JvmField var value: Any?)
