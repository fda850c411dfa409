// Stand-in for a Compose runtime internal that R8 merged into the app's callbacks (an identity array set); called
// members only. No job of the app reaches it.
package J

/**
 * Values compared by identity: the first [c] entries of [d].
 */
open class c_2 : Iterable<Any?> {
    @JvmField var c: Int = 0
    @JvmField var d: Array<Any?> = arrayOfNulls(16)

    fun add(value: Any) {
        for (i in 0 until c) if (d[i] === value) return
        if (c == d.size) d = d.copyOf(c * 2)
        d[c++] = value
    }

    override fun iterator(): Iterator<Any?> = b_2(this)
}
