// Stand-in for a Bouncy Castle internal copied into the app (the hex encoder's tables, which the
// library keeps protected); called members only. No job of the app reaches it.
package encoders

import java.io.IOException

/**
 * The hex digits by value ([encodingTable]) and the values by character code ([decodingTable],
 * -1 for a character that is not a hex digit; both cases of a-f are read).
 */
class HexTable {
    val encodingTable: ByteArray = "0123456789abcdef".toByteArray(Charsets.US_ASCII)
    val decodingTable = ByteArray(128) { -1 }

    init {
        for (i in encodingTable.indices) {
            decodingTable[encodingTable[i].toInt()] = i.toByte()
        }
        for (c in 'A'..'F') decodingTable[c.code] = decodingTable[c.lowercaseChar().code]
    }

    /** The bytes written as the len hex digits of data from off; anything else throws IOException. */
    fun decode(data: String, off: Int, len: Int): ByteArray {
        if (len < 0 || off < 0 || off + len > data.length) throw IndexOutOfBoundsException("invalid offset and/or length specified")
        if (len % 2 != 0) throw IOException("a hexadecimal encoding must have an even number of characters")
        val out = ByteArray(len / 2)
        for (k in out.indices) {
            val c1 = data[off + 2 * k].code
            val c2 = data[off + 2 * k + 1].code
            val high = if (c1 < 128) decodingTable[c1].toInt() else -1
            val low = if (c2 < 128) decodingTable[c2].toInt() else -1
            if ((high or low) < 0) throw IOException("invalid characters encountered in Hex string")
            out[k] = ((high shl 4) or low).toByte()
        }
        return out
    }

    companion object {
        /** Whether c is skipped in lenient decoding (line breaks, tabs and spaces). */
        @JvmStatic
        fun isIgnored(c: Char): Boolean = c == '\n' || c == '\r' || c == '\t' || c == ' '
    }
}
