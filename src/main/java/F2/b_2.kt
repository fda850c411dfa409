// Stand-in for a Play services Dynamite internal that R8 merged into the app (the module loading
// failure); called members only. No job of the app reaches it.
package F2

/**
 * A Dynamite module or its loader could not be reached.
 */
class b_2(message: String, cause: Throwable? = null) : Exception(message, cause)
