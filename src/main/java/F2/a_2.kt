// Stand-in for a Play services Dynamite internal that R8 merged into the app (the API 29+ module
// class loader); called members only. No job of the app reaches it.
package F2

import dalvik.system.DelegateLastClassLoader

/**
 * Builds the class loader of merged Dynamite modules on API 29 and later.
 */
object a_2 {
    /** Loads the loader class, so a missing one fails before the loader is built. */
    @JvmStatic
    fun b() {
        DelegateLastClassLoader::class.java.name
    }

    /** A loader over [dexPath] that looks in its own dex files before [parent]. */
    @JvmStatic
    fun a(parent: ClassLoader, dexPath: String?): ClassLoader = DelegateLastClassLoader(dexPath ?: "", parent)
}
