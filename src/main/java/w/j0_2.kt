// Stand-in for a Compose animation internal that R8 merged into the app's code (a vectorized
// animation spec); called members only. No job of the app reaches it.
package w

/**
 * How an animation moves its vector: b whether it never ends, i and g its timing in the spec's
 * own units, h the value and j the velocity at playTime (nanoseconds).
 */
interface j0_2 {
    fun b(): Boolean

    fun i(): Int

    fun g(): Int

    fun h(playTime: Long, initialValue: n_2, targetValue: n_2, initialVelocity: n_2): n_2

    fun j(playTime: Long, initialValue: n_2, targetValue: n_2, initialVelocity: n_2): n_2
}
