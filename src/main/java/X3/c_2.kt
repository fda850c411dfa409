// Stand-in for a JSON library internal that R8 merged into the app (its malformed-text error);
// called members only. No job of the app reaches it.
package X3

import java.io.IOException

/**
 * JSON text that is not well formed.
 */
class c_2(message: String?) : IOException(message)
