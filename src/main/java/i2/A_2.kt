// Stand-in for a Lottie internal copied into the app (a value parser); called members only. No job
// of the app reaches it.
package i2

/**
 * Reads a value from JSON, scaled by scale where it is a length.
 */
interface A_2 {
    fun a(jsonReader: j2.a_2, scale: Float): Any
}
