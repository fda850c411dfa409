// Stand-in for Play services' client settings (GoogleApi.Settings, not served), under the package
// name the app's code gives it; called members only.
package api

/** The settings a Play services client is built with. */
object ClientSettings {
    /** The default settings. */
    val DEFAULT: Any = Unit
}
