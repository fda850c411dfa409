// OkHttp's client constructor (OkHttpClient(builder), internal to OkHttp) under the name R8 gave it
// in the app's code (package httpcore).
package httpcore

import okhttp3.OkHttpClient

/** The client that builder describes. */
fun RequestBody(builder: OkHttpClient.Builder): OkHttpClient = builder.build()
