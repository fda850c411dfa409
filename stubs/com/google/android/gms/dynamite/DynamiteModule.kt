// Stand-in for Play services' DynamiteModule (not served here); only the class that holds the V2
// module class loader, which the app reads and sets by reflection.
package com.google.android.gms.dynamite

/**
 * Loads Play services modules into the app.
 */
class DynamiteModule private constructor() {
    /**
     * Holds the class loader of the V2 modules in its static field sClassLoader.
     */
    class DynamiteLoaderClassLoader private constructor() {
        companion object {
            @JvmField
            var sClassLoader: ClassLoader? = null
        }
    }
}
