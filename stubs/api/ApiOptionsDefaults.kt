// Stand-in for Play services' client options (Api.ApiOptions, not served), under the package name
// the app's code gives it; called members only.
package api

/** The options a Play services client is built with. */
object ApiOptionsDefaults {
    /** No options. */
    val NONE: Any = Unit
}
