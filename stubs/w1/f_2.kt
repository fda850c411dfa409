// Stand-in for an obfuscated class of the profile installer that R8 renamed into package w1, which
// no served package holds: the profile format versions; called members only.
package w1

object f_2 {
    /** Format 010, read by Android 9 to 11. */
    @JvmField
    val c = byteArrayOf('0'.code.toByte(), '1'.code.toByte(), '0'.code.toByte(), 0)

    /** Format 005, read by Android 8. */
    @JvmField
    val d = byteArrayOf('0'.code.toByte(), '0'.code.toByte(), '5'.code.toByte(), 0)
}
