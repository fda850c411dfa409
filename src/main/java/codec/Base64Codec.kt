package codec

import io.sentry.internal.debugmeta.c_2
import java.io.ByteArrayOutputStream
import kotlin.jvm.internal.i

/**
 * Base64 decoding that wraps any failure in Notifications.
 */
abstract class Base64Codec {
    companion object {
        @JvmField
        val decoder: c_2 = c_2(23);

        /**
         * Decode the Base64-encoded input data.
         *
         * @return a `byte[]` containing the decoded data.
         * @throws Notifications
         */
        @JvmStatic
        fun decode(data: String): ByteArray {
            // Every 4 Base64 characters make up to 3 bytes, e.g. 8 characters give 6. This is only
            // the starting size.
            val bOut =
                ByteArrayOutputStream(data.length / 4 * 3);

            try {
                decoder.o(bOut, data)
            } catch (e: Exception) {
                // Any decoder exception is rethrown as Notifications, with the cause kept.
                throw Notifications(i.A(e, StringBuilder("unable to decode base64 string: ")), e, 0)
            }

            return bOut.toByteArray();
        }
    }
}
