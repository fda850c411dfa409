// Stand-in for Play services' location features (not served), under the package name the app's
// code gives it; called members only.
package location

/** The features a location call needs. */
object LocationFeatures {
    val REQUIRED: Any = Unit
}
