package app.api

import app.callbacks.BinaryAction
import app.callbacks.ErrorCallback
import org.json.JSONObject

class ErrorCallbackAdapter(private val callback: BinaryAction, private val kind: Int) : ErrorCallback {
    override fun invoke(err: String, errCode: Int, body: JSONObject?) {
        when (kind) {
            // this variant prefers the message and code from the body's "detail" object
            7 -> {
                // A null body leaves detail null, so err and errCode are passed through unchanged.
                val detail = body?.getJSONObject("detail")
                callback(detail?.getString("message") ?: err, detail?.getInt("code") ?: errCode)
            }
            else -> callback(err, errCode)
        }
    }
}
