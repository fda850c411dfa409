// OkHttp's internal Util under the name R8 gave it in the app's code (package httputil).
package httputil

import okhttp3.RequestBody
import okhttp3.internal.EMPTY_REQUEST

object HttpUtil {
    /** A request body of no bytes and no type. */
    @JvmField
    val EMPTY_BODY: RequestBody = EMPTY_REQUEST
}
