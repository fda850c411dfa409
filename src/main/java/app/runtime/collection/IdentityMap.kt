// Stand-in for a Compose runtime internal that R8 merged into the app's code (an identity map of the
// instances a scope read); called members only. No job of the app reaches it.
package app.runtime.collection

/**
 * Objects and the int token each was recorded under: parallel arrays, the first [size] entries
 * used.
 */
class IdentityMap {
    var keys: Any = arrayOfNulls<Any?>(4)
    var values: Any = IntArray(4)
    var size: Int = 0
}
