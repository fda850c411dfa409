// Stand-in for a Play services Dynamite internal that R8 merged into the app (the pre-API 29 module
// class loader); called members only. No job of the app reaches it.
package F2

import dalvik.system.PathClassLoader

/**
 * The class loader of merged Dynamite modules before API 29.
 */
class g_2(dexPath: String?, parent: ClassLoader) : PathClassLoader(dexPath ?: "", parent)
