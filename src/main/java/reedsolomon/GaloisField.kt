// Stand-in for a class that R8 merged into the app's code (the Galois field of a Reed-Solomon
// decoder); called members only.
package reedsolomon

import io.sentry.c0

/**
 * The field of [size] elements made from the [primitive] polynomial; syndromes start at the power
 * [generatorBase].
 */
class GaloisField(primitive: Int, val size: Int, val generatorBase: Int) {
    val expTable = IntArray(size)
    val logTable = IntArray(size)
    val zero: c0
    val one: c0

    init {
        var x = 1
        for (i in 0 until size) {
            expTable[i] = x
            x *= 2
            if (x >= size) {
                x = (x xor primitive) and (size - 1)
            }
        }
        for (i in 0 until size - 1) {
            logTable[expTable[i]] = i
        }
        zero = c0(this, intArrayOf(0))
        one = c0(this, intArrayOf(1))
    }

    fun multiply(a: Int, b: Int): Int =
        if (a == 0 || b == 0) 0 else expTable[(logTable[a] + logTable[b]) % (size - 1)]

    fun inverse(a: Int): Int {
        if (a == 0) {
            throw ArithmeticException()
        }
        return expTable[size - logTable[a] - 1]
    }

    companion object {
        /** The field of QR codes: x^8 + x^4 + x^3 + x^2 + 1, 256 elements, base 0. */
        val sharedField = GaloisField(0x011D, 256, 0)
    }
}
