// OkHttp's Request.Builder under the name R8 gave it in the app's code (package request).
package request

import httpcore.Headers
import okhttp3.Request

typealias RequestBuilder = Request.Builder

/** A new request builder; kind is the tag R8 gave its merged class, and every kind builds the same. */
fun RequestBuilder(kind: Int): Request.Builder = Request.Builder()

/** The headers of the request being built. */
val Request.Builder.fourthElement: Headers
    get() = Headers(this)
