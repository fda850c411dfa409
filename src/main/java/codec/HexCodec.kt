/*
 * Converts between bytes and hex text, using a shared HexTable for the character maps. Two
 * decoders pass the string to the table's own decode, and a third walks the characters itself,
 * skipping ones the table marks as ignored. The encoder maps each byte to two table entries in
 * fixed-size chunks. The lenient decoder and the encoder share BUF_SIZE as their chunk size, and
 * every failure is rethrown as Notifications with 0 for decoding and 1 for encoding.
 */
package codec

import encoders.HexTable
import org.bouncycastle.util.Strings as StringEncoder
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.math.min

abstract class HexCodec {
    companion object {
        @JvmField
        val hex = HexTable();

        /**
         * Decode part of the Hex-encoded input data.
         *
         * @return a `byte[]` containing the decoded data.
         * @throws Notifications
         */
        @JvmStatic
        fun decodePrefix(limit: Int, data: String): ByteArray {
            return try {
                // This is the same call as decodeHex, but with limit passed where decodeHex passes
                // the full string length.
                hex.decode(data, 0, limit);
            } catch (e: Exception) {
                throw Notifications("exception decoding Hex string: " + e.message, e, 0)
            }
        }

        /**
         * Decode the Hex-encoded input data.
         *
         * @return a `byte[]` containing the decoded data.
         * @throws Notifications
         */
        @JvmStatic
        fun decodeHex(data: String): ByteArray {
            return try {
                hex.decode(data, 0, data.length);
            } catch (e: Exception) {
                throw Notifications("exception decoding Hex string: " + e.message, e, 0)
            }
        }

        /**
         * Decode the Hex-encoded input data, skipping characters the table ignores.
         *
         * @return a `byte[]` containing the decoded data.
         */
        @JvmStatic
        fun decodeLenient(data: String): ByteArray {
            val bOut = ByteArrayOutputStream();

            try {
                val outBuffer = ByteArray(BUF_SIZE);
                var dataLength = data.length;

                // Trailing ignored characters are trimmed first. This keeps i inside the string
                // once each leading skip ends, so the last pair ends on a real character.
                while (dataLength > 0 && HexTable.isIgnored(data[dataLength - 1])) {
                    dataLength--;
                }

                var i = 0;
                var outLen = 0;

                while (i < dataLength) {
                    while (i < dataLength && HexTable.isIgnored(data[i])) {
                        i++;
                    }

                    // The table is indexed by character code, and a negative entry marks a
                    // character that is not valid hex.
                    var char1: Byte = hex.decodingTable[data[i++].code]

                    while (i < dataLength && HexTable.isIgnored(data[i])) {
                        i++;
                    }

                    var char2: Byte = hex.decodingTable[data[i++].code]

                    // The OR of the two values is negative exactly when either value has its sign
                    // bit set, so one test rejects a bad character in either position.
                    if ((char1.toInt() or char2.toInt()) < 0) {
                        throw IOException("invalid characters encountered in Hex string");
                    }

                    // The first character supplies the high nibble, so table values 1 and 15 give
                    // the byte 0x1F.
                    outBuffer[outLen] = ((char1.toInt() shl 4) or char2.toInt()).toByte()
                    outLen++;

                    // A full buffer is flushed and then reused. For example, 80 decoded bytes are
                    // written as 36, then 36, then the last 8 after the loop.
                    if (outLen == BUF_SIZE) {
                        bOut.write(outBuffer);
                        outLen = 0;
                    }
                }

                if (outLen > 0) {
                    bOut.write(outBuffer, 0, outLen);
                }
            } catch (e: Exception) {
                throw Notifications("exception decoding Hex string: " + e.message, e, 0);
            }

            return bOut.toByteArray();
        }

        /**
         * encode the input data producing a Hex encoded byte array.
         *
         * @return a byte array containing the Hex-encoded data.
         */
        @JvmStatic
        fun encode(data: ByteArray, off: Int, length: Int): ByteArray {
            return try {
                val bOut =
                    ByteArrayOutputStream();
                val outBytes = ByteArray(BUF_SIZE * 2);

                var i = off
                var lengthInput = length
                while (lengthInput > 0) {
                    // Each pass encodes at most 36 input bytes, half the output buffer, because
                    // every byte becomes two entries. For example, 100 bytes run as passes of 36,
                    // 36 and 28, giving 200 output bytes.
                    val dataLength = min(outBytes.size / 2, lengthInput)
                    var endLimit = i + dataLength

                    var j = 0
                    while (i < endLimit) {
                        // The mask maps negative bytes into 0..255, so byte -1 becomes 255 and
                        // indexes entries 15 and 15 instead of a negative slot.
                        val v: Int = data[i].toInt() and 0xFF

                        // The high nibble is written before the low one, so 0xAB gives table
                        // entries 10 and then 11.
                        outBytes[j++] = hex.encodingTable[v ushr 4]
                        outBytes[j++] = hex.encodingTable[v and 0x0F]
                        i++
                    }

                    bOut.write(outBytes, 0, j)

                    lengthInput -= dataLength
                }

                bOut.toByteArray();
            } catch (e: Exception) {
                // Code 1 marks encoding failures, while every decoder passes 0.
                throw Notifications("exception encoding Hex string: " + e.message, e, 1)
            }
        }

        @JvmStatic
        fun encodeToString(data: ByteArray, off: Int, length: Int): String {
            // Encodes the given range, then turns the resulting bytes into a String with Bouncy
            // Castle's Strings.fromByteArray.
            return StringEncoder.fromByteArray(encode(data, off, length));
        }

        /**
         * This is the shared chunk size: the number of bytes per flush in decodeLenient and the
         * number of input bytes per pass in encode.
         */
        private const val BUF_SIZE: Int = 36;
    }
}
