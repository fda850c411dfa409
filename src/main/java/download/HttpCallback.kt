package download

import android.os.Handler
import android.util.Base64
import java.io.IOException
import okhttp3.Response

/**
 * Hands a download's outcome to the main thread (through [handler]). kind 0 is the captcha's audio:
 * a 2xx answer reaches [onSuccess] as a `data:audio/amr;base64,...` URI a MediaPlayer can play; any
 * other answer or a failure reaches [onError] with its message and HTTP code (-1 without an answer).
 */
class HttpCallback(
    val onError: (String, Int) -> Unit,
    val handler: Handler,
    val onSuccess: (Any?) -> Any?,
    val kind: Int
) {
    fun onResponse(response: Response) {
        val code = response.code
        val message = response.message
        val bytes = response.use { it.body?.bytes() ?: ByteArray(0) }
        handler.post {
            if (code in 200..206) {
                onSuccess("data:audio/amr;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP))
            } else {
                onError(message, code)
            }
        }
    }

    fun onFailure(e: IOException) {
        handler.post { onError(e.toString(), -1) }
    }
}
