// Stand-in for an obfuscated bouncycastle type that no served package holds under this name: a GCM
// multiplier working on 128-bit values as two longs; called members only. It stands outside the
// bouncycastle packages: their jar is signed, and the JVM refuses an unsigned class in a signed package.
package gcm

interface t_2 {
    /** Multiplies x by H in place. */
    fun k(x: LongArray)

    /** Sets H. */
    fun l(h: LongArray)
}
