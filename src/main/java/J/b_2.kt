// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (the iterator of an identity array set); called
// members only. No job of the app reaches it.
package J

/**
 * Goes over the entries of [set].
 */
class b_2(private val set: c_2) : Iterator<Any?> {
    private var index = 0

    override fun hasNext(): Boolean = index < set.c

    override fun next(): Any? = set.d[index++]
}
