// Stand-in for a Play services Dynamite internal that R8 merged into the app (a per-thread cursor
// holder); called members only. No job of the app reaches it.
package F2

import android.database.Cursor

/**
 * Keeps the cursor of a module version lookup open for later lookups on the same thread.
 */
class i {
    @JvmField
    var a: Cursor? = null
}
