// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (a semantics property receiver); called
// members only. No job of the app reaches it.
package o0


/**
 * Receives semantics properties: d sets key to value.
 */
interface j_2 {
    fun d(key: Any?, value: Any?)
}
