// Stand-in for a Lottie internal copied into the app (a gradient's colours); called members only.
// No job of the app reaches it.
package f2

/**
 * A gradient: the stop positions [a] (0 to 1) and the colour at each stop [b].
 */
class c_2(@JvmField val a: FloatArray, @JvmField val b: IntArray)
