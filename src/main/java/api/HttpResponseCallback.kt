package api

import download.HttpCallback
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * The OkHttp callback of a download: passes the answer or the failure on to [callback].
 */
class HttpResponseCallback(val callback: HttpCallback, val kind: Int) : Callback {
    override fun onResponse(call: Call, response: Response) {
        callback.onResponse(response)
    }

    override fun onFailure(call: Call, e: IOException) {
        callback.onFailure(e)
    }
}
