// OkHttp's OkHttpClient.Builder under the name R8 gave it in the app's code (package httpcore).
package httpcore

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

typealias TimeoutBuilder = OkHttpClient.Builder

/** The time a whole call may take, from sending to the end of the answer (OkHttp's call timeout). */
fun OkHttpClient.Builder.timeout(timeout: Long, unit: TimeUnit): OkHttpClient.Builder = callTimeout(timeout, unit)
