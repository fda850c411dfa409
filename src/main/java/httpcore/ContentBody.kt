// OkHttp's RequestBody under the name R8 gave it in the app's code (package httpcore):
// ContentBody.create(type, text) is OkHttp's RequestBody.create.
package httpcore

typealias ContentBody = okhttp3.RequestBody
