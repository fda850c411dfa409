package app.http

import android.os.Handler
import android.os.Looper
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * Sends calls to services other than the backend (such as a payment provider). The answers come
 * back on the main thread.
 */
object RequestExecutor {
    private val client = OkHttpClient()

    /**
     * Posts [body] as JSON of [mediaType] with the [request] built so far. [onSuccess] gets the
     * answer's text; [onError] the message and the HTTP code (-1 without an answer).
     */
    fun execute(mediaType: MediaType, request: Request.Builder, body: Map<String, Any>, onSuccess: (Any?) -> Any?,
                onError: (Any?, Any?) -> Any?) {
        request.post(JSONObject(body).toString().toRequestBody(mediaType))
        val main = Handler(Looper.getMainLooper())
        client.newCall(request.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { onError(e.toString(), -1) }
            }

            override fun onResponse(call: Call, response: Response) {
                val text = response.use { it.body?.string() ?: "" }
                val code = response.code
                if (response.isSuccessful) main.post { onSuccess(text) }
                else main.post { onError(response.message.ifEmpty { text }, code) }
            }
        })
    }
}
