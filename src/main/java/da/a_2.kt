// Stand-in for an obfuscated interface that R8 merged into the app (a block cipher padding, as
// bouncycastle's BlockCipherPadding without its name); called members only. No job of the app reaches it.
package da

import java.security.SecureRandom
import org.bouncycastle.crypto.InvalidCipherTextException

/**
 * Pads the last block of a cipher input and tells the pad's length.
 */
interface a_2 {
    fun init(random: SecureRandom?)

    /** Pads [bs] from [offset] to its end; returns the number of bytes added. */
    fun addPadding(bs: ByteArray, offset: Int): Int

    /** The number of pad bytes at the end of [bs]. */
    @Throws(InvalidCipherTextException::class)
    fun padCount(bs: ByteArray): Int
}
