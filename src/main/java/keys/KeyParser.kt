// Stand-in for a bouncycastle type that R8 merged into the app's code (an ECIES sender's public key
// reader); called members only. No job of the app reaches it.
package keys

import java.io.ByteArrayInputStream
import org.bouncycastle.crypto.params.AsymmetricKeyParameter

/**
 * Reads a public key from the start of a stream.
 */
interface KeyParser {
    fun readKey(stream: ByteArrayInputStream): AsymmetricKeyParameter
}
