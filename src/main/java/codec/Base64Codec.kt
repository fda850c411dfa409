/*
 * Decodes a Base64 string into bytes with the shared Bouncy Castle Base64Encoder, which writes
 * into a byte stream. Any decoder failure is rethrown as Notifications, carrying the original
 * message and cause.
 */
package codec

import io.sentry.internal.debugmeta.c_2
import java.io.ByteArrayOutputStream

abstract class Base64Codec {
    companion object {
        @JvmField
        val decoder = org.bouncycastle.util.encoders.Base64Encoder();

        /**
         * Decode the Base64-encoded input data.
         *
         * @return a `byte[]` containing the decoded data.
         * @throws Notifications
         */
        @JvmStatic
        fun decode(data: String): ByteArray {
            // This sets only the initial capacity: three bytes for every four characters. For
            // example, 10 characters reserve 2 * 3 = 6 bytes, and the stream still grows if it
            // needs to.
            val bOut =
                ByteArrayOutputStream(data.length / 4 * 3);

            try {
                decoder.decode(data, bOut)
            } catch (e: Exception) {
                throw Notifications("unable to decode base64 string: " + e.message, e, 0)
            }

            return bOut.toByteArray();
        }
    }
}
