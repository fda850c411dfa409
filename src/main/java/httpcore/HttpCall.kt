// OkHttp's RealCall under the name R8 gave it in the app's code (package httpcore).
package httpcore

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.connection.RealCall

object HttpCall {
    /** A call of request on client, as OkHttpClient.newCall makes it. */
    @JvmStatic
    fun newCall(client: OkHttpClient, request: Request, forWebSocket: Boolean): Call =
        RealCall(client, request, forWebSocket)
}
