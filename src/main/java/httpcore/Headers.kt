// The headers of an OkHttp request under construction (Request.Builder's header list, which OkHttp
// keeps internal), under the name R8 gave it in the app's code (package httpcore); each header is
// handed on to the real Request.Builder.
package httpcore

import okhttp3.Request

class Headers(private val request: Request.Builder) {
    /** Replaces the values of the header name with value. */
    fun set(name: String, value: String) {
        request.header(name, value)
    }

    companion object {
        /** Throws IllegalArgumentException when name or value can't stand in a header, as OkHttp checks them. */
        @JvmStatic
        fun checkNameAndValue(name: String, value: String) {
            okhttp3.Headers.headersOf(name, value)
        }
    }
}
