// OkHttp's Callback under the name R8 gave it in the app's code (package httpcore).
package httpcore

typealias Callback = okhttp3.Callback
