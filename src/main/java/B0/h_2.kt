// Stand-in for a Compose ui internal that R8 merged into the app's callbacks (two ints packed in
// a Long, such as a size); called members only. No job of the app reaches it.
package B0

/**
 * Two 32-bit values packed in one Long.
 */
class h_2(@JvmField val a: Long)
