// Stand-in for Play services' call builder (TaskApiCall.Builder, not served), under the package
// name the app's code gives it; called members only.
package calls

/** Describes a call to a Play services client: its features and method key. */
class ApiCallBuilder {
    var autoResolve: Boolean = false
    var features: Any? = null
    var methodKey: Int = 0

    fun build(): ApiCallBuilder = this
}
