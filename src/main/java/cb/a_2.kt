// Stand-in for a Lottie internal copied into the app (its JSON reading error); called members
// only. No job of the app reaches it.
package cb

import java.io.IOException

/**
 * JSON that can't be read.
 */
class a_2(message: String?) : IOException(message)
