// Stand-in for a Play services Dynamite internal that R8 merged into the app (an override of the
// module class loader); called members only. No job of the app reaches it.
package F2

/**
 * A class loader set up front for Dynamite modules, used instead of building one.
 */
object f_2 {
    @JvmField
    var loader: ClassLoader? = null

    /** The class loader set up front, or null to build one. */
    @JvmStatic
    fun L0(): ClassLoader? = loader
}
